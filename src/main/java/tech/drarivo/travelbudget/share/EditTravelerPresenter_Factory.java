/*
 * Builds EditTravelerPresenter objects from a traveler repository, the user session, analytics and
 * a transaction repository. The four providers are kept in fields, and get asks each one for a
 * value in constructor order, so every call creates a new presenter. create wraps providers in a
 * factory, and newInstance builds a presenter straight from resolved values.
 */
package tech.drarivo.travelbudget.share;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository;

public final class EditTravelerPresenter_Factory implements Factory<EditTravelerPresenter> {
  private final Provider<TravelerRepository> travelerRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  public EditTravelerPresenter_Factory(
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TransactionRepository> transactionRepositoryProvider) {
    this.travelerRepositoryProvider = travelerRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
  }

  /**
   * Providers are read in the constructor's parameter order: traveler repository, session,
   * analytics, then transactions. Any change to the presenter's constructor must be mirrored here,
   * in create and in newInstance.
   */
  @Override
  public EditTravelerPresenter get() {
    return new EditTravelerPresenter(
        travelerRepositoryProvider.get(),
        userSessionProvider.get(),
        analyticsProvider.get(),
        transactionRepositoryProvider.get());
  }

  public static EditTravelerPresenter_Factory create(
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TransactionRepository> transactionRepositoryProvider) {
    return new EditTravelerPresenter_Factory(
        travelerRepositoryProvider,
        userSessionProvider,
        analyticsProvider,
        transactionRepositoryProvider);
  }

  /**
   * Takes plain values rather than providers, so no lookups happen here and each argument reaches
   * the constructor unchanged.
   */
  public static EditTravelerPresenter newInstance(
      TravelerRepository travelerRepository,
      UserSession userSession,
      Analytics analytics,
      TransactionRepository transactionRepository) {
    return new EditTravelerPresenter(
        travelerRepository,
        userSession,
        analytics,
        transactionRepository);
  }
}
