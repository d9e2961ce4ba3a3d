/*
 * Builds SearchPresenter instances from seven providers. The constructor or create stores the
 * providers, and get() resolves each one on every call and passes them to the presenter
 * constructor. newInstance takes already-resolved dependencies instead. Arguments must follow
 * SearchPresenter's constructor order: trip, traveler, transaction, category, country, session,
 * payment method.
 */
package tech.drarivo.travelbudget.search;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.CountryRepository;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  /**
   * There is one provider per presenter constructor parameter. They are held unresolved until
   * get() is called.
   */
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<TravelerRepository> travelerRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  public SearchPresenter_Factory(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.travelerRepositoryProvider = travelerRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.countryRepositoryProvider = countryRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
  }

  @Override
  public SearchPresenter get() {
    return new SearchPresenter(
        tripRepositoryProvider.get(),
        travelerRepositoryProvider.get(),
        transactionRepositoryProvider.get(),
        categoryRepositoryProvider.get(),
        countryRepositoryProvider.get(),
        userSessionProvider.get(),
        paymentMethodRepositoryProvider.get());
  }

  /**
   * Only wraps the providers; no dependency is resolved until get() is called.
   */
  public static SearchPresenter_Factory create(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider) {
    return new SearchPresenter_Factory(
        tripRepositoryProvider,
        travelerRepositoryProvider,
        transactionRepositoryProvider,
        categoryRepositoryProvider,
        countryRepositoryProvider,
        userSessionProvider,
        paymentMethodRepositoryProvider);
  }

  /**
   * Bypasses the providers entirely and constructs the presenter from instances the caller already
   * holds, in constructor order.
   */
  public static SearchPresenter newInstance(
      TripRepository tripRepository,
      TravelerRepository travelerRepository,
      TransactionRepository transactionRepository,
      CategoryRepository categoryRepository,
      CountryRepository countryRepository,
      UserSession userSession,
      PaymentMethodRepository paymentMethodRepository) {
    return new SearchPresenter(
        tripRepository,
        travelerRepository,
        transactionRepository,
        categoryRepository,
        countryRepository,
        userSession,
        paymentMethodRepository);
  }
}
