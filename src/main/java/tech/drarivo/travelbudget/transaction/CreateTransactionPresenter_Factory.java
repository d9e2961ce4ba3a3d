/*
 * Builds CreateTransactionPresenter instances for Dagger from seventeen Provider fields, one per
 * constructor dependency. create() only wraps the given providers in a new factory. get() asks
 * every provider for a value at call time and passes the results, in constructor order, to
 * newInstance(), which calls the presenter constructor directly. Nothing is cached here, so each
 * get() yields a new presenter; whether its dependencies are shared depends on what the providers
 * return. The argument order must match across the constructor, create(), get() and newInstance(),
 * because two parameters share the type Scheduler and a swap between them would still compile.
 */
package tech.drarivo.travelbudget.transaction;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.images.ImageService;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.CountryRepository;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;
import tech.drarivo.travelbudget.user.InterstitialAdManager;
import tech.drarivo.travelbudget.util.CurrencyHelper;
import tech.drarivo.travelbudget.util.MoneyFormatter;

/**
 * Implements Dagger's Factory so a component can request a presenter through get() without knowing
 * its constructor; the only state is the set of providers.
 */
public final class CreateTransactionPresenter_Factory implements Factory<CreateTransactionPresenter> {
  /**
   * Each provider is stored unresolved and the constructor never calls get() on any of them, so
   * creating the factory builds no dependency.
   */
  private final Provider<CurrencyHelper> currencyHelperProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<TravelerRepository> travelerRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<FxRepository> fxRepositoryProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<InterstitialAdManager> interstitialAdManagerProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<ImageService> imageServiceProvider;

  private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  /**
   * The UI and IO schedulers share a type and are told apart only by position: this one is second
   * to last and ioSchedulerProvider is last, in every parameter list here.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * Stores the seventeen providers as given, without checking or calling them; a null provider
   * would only show up as a NullPointerException later in get().
   */
  public CreateTransactionPresenter_Factory(
      Provider<CurrencyHelper> currencyHelperProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<FxRepository> fxRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<InterstitialAdManager> interstitialAdManagerProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<ImageService> imageServiceProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider) {
    this.currencyHelperProvider = currencyHelperProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.travelerRepositoryProvider = travelerRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.fxRepositoryProvider = fxRepositoryProvider;
    this.countryRepositoryProvider = countryRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.interstitialAdManagerProvider = interstitialAdManagerProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.imageServiceProvider = imageServiceProvider;
    this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public CreateTransactionPresenter get() {
    // Resolves the providers in field order on every call, so a provider that builds fresh objects
    // yields fresh ones for each presenter; a provider that throws stops the call before the
    // presenter is constructed.
    return newInstance(
        currencyHelperProvider.get(),
        tripRepositoryProvider.get(),
        travelerRepositoryProvider.get(),
        transactionRepositoryProvider.get(),
        fxRepositoryProvider.get(),
        countryRepositoryProvider.get(),
        userRepositoryProvider.get(),
        userSessionProvider.get(),
        analyticsProvider.get(),
        purchasesHelperProvider.get(),
        moneyFormatterProvider.get(),
        interstitialAdManagerProvider.get(),
        categoryRepositoryProvider.get(),
        imageServiceProvider.get(),
        paymentMethodRepositoryProvider.get(),
        uiSchedulerProvider.get(),
        ioSchedulerProvider.get());
  }

  /**
   * Static entry point with the same seventeen providers in the same order as the constructor;
   * each call returns a new factory.
   */
  public static CreateTransactionPresenter_Factory create(
      Provider<CurrencyHelper> currencyHelperProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<FxRepository> fxRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<InterstitialAdManager> interstitialAdManagerProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<ImageService> imageServiceProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider) {
    return new CreateTransactionPresenter_Factory(currencyHelperProvider, tripRepositoryProvider, travelerRepositoryProvider, transactionRepositoryProvider, fxRepositoryProvider, countryRepositoryProvider, userRepositoryProvider, userSessionProvider, analyticsProvider, purchasesHelperProvider, moneyFormatterProvider, interstitialAdManagerProvider, categoryRepositoryProvider, imageServiceProvider, paymentMethodRepositoryProvider, uiSchedulerProvider, ioSchedulerProvider);
  }

  /**
   * Builds the presenter from values that are already resolved, so callers holding the
   * dependencies directly can skip the providers; uiScheduler must come before ioScheduler.
   */
  public static CreateTransactionPresenter newInstance(CurrencyHelper currencyHelper,
      TripRepository tripRepository, TravelerRepository travelerRepository,
      TransactionRepository transactionRepository, FxRepository fxRepository,
      CountryRepository countryRepository, UserRepository userRepository,
      UserSession userSession, Analytics analytics, PurchasesHelper purchasesHelper,
      MoneyFormatter moneyFormatter, InterstitialAdManager interstitialAdManager,
      CategoryRepository categoryRepository, ImageService imageService,
      PaymentMethodRepository paymentMethodRepository, Scheduler uiScheduler,
      Scheduler ioScheduler) {
    // Passes every argument straight through to the presenter constructor, in the same order.
    return new CreateTransactionPresenter(currencyHelper, tripRepository, travelerRepository, transactionRepository, fxRepository, countryRepository, userRepository, userSession, analytics, purchasesHelper, moneyFormatter, interstitialAdManager, categoryRepository, imageService, paymentMethodRepository, uiScheduler, ioScheduler);
  }
}
