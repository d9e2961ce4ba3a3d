/*
 * Assembles a UserSession for Dagger from eighteen dependencies. An instance keeps one Provider
 * per dependency, and on each get() it pulls a value from every provider and passes them in order
 * to the UserSession constructor. The static create method builds such an instance from providers,
 * while newInstance skips providers and takes ready-made objects. The constructor, create, get and
 * newInstance all list the parameters in the same order, and that order must match the UserSession
 * constructor.
 */
package tech.drarivo.travelbudget.common;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.notifications.NotificationTokenManager;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.CountryRepository;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;
import tech.drarivo.travelbudget.sync.DatabaseObserver;
import tech.drarivo.travelbudget.sync.SyncApiService;
import tech.drarivo.travelbudget.sync.SyncService;
import tech.drarivo.travelbudget.sync.status.ApiStatusService;

/**
 * Holds no state beyond the provider references, so one factory can serve any number of get()
 * calls.
 */
public final class UserSession_Factory implements Factory<UserSession> {
  /**
   * There is one provider for each UserSession constructor parameter, declared in the same order
   * as that constructor's arguments, and the factory only reads them.
   */
  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<TravelerRepository> travelerRepositoryProvider;

  private final Provider<SyncService> syncServiceProvider;

  private final Provider<SyncApiService> syncApiServiceProvider;

  private final Provider<ApiStatusService> apiStatusServiceProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FxRepository> fxRepositoryProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  /**
   * The FirebaseAuth handed to UserSession is whatever this provider returns when get() runs, not
   * an object captured when the factory is built.
   */
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<DatabaseObserver> databaseObserverProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<NotificationTokenManager> notificationTokenManagerProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  /**
   * Supplies the Scheduler that UserSession receives as its last argument, and get() reads it
   * after every other provider.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get() runs.
   */
  public UserSession_Factory(
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<SyncService> syncServiceProvider,
      Provider<SyncApiService> syncApiServiceProvider,
      Provider<ApiStatusService> apiStatusServiceProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FxRepository> fxRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<DatabaseObserver> databaseObserverProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Preferences> preferencesProvider,
      Provider<NotificationTokenManager> notificationTokenManagerProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // These are plain field copies, so a null provider is accepted here and only throws a
    // NullPointerException when get() calls it.
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.travelerRepositoryProvider = travelerRepositoryProvider;
    this.syncServiceProvider = syncServiceProvider;
    this.syncApiServiceProvider = syncApiServiceProvider;
    this.apiStatusServiceProvider = apiStatusServiceProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.fxRepositoryProvider = fxRepositoryProvider;
    this.countryRepositoryProvider = countryRepositoryProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.databaseObserverProvider = databaseObserverProvider;
    this.analyticsProvider = analyticsProvider;
    this.preferencesProvider = preferencesProvider;
    this.notificationTokenManagerProvider = notificationTokenManagerProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
    // The order of these assignments has no effect; only the order of the arguments passed in
    // get() and newInstance matters.
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  /**
   * Each call resolves all eighteen providers and builds a new UserSession, so two calls give two
   * sessions; whether those sessions share repositories or other dependencies depends on what each
   * provider returns on repeated calls.
   */
  @Override
  public UserSession get() {
    // The arguments are evaluated from top to bottom, so a provider that throws stops
    // construction, and the providers after it are never called.
    return new UserSession(
        realmInstanceManagerProvider.get(),
        travelerRepositoryProvider.get(),
        syncServiceProvider.get(),
        syncApiServiceProvider.get(),
        apiStatusServiceProvider.get(),
        userRepositoryProvider.get(),
        fxRepositoryProvider.get(),
        countryRepositoryProvider.get(),
        categoryRepositoryProvider.get(),
        firebaseAuthProvider.get(),
        databaseObserverProvider.get(),
        analyticsProvider.get(),
        preferencesProvider.get(),
        notificationTokenManagerProvider.get(),
        purchasesHelperProvider.get(),
        transactionRepositoryProvider.get(),
        paymentMethodRepositoryProvider.get(),
        ioSchedulerProvider.get());
  }

  /**
   * Wraps the given providers in a new factory and adds nothing beyond the constructor, taking the
   * same eighteen providers in the same order.
   */
  public static UserSession_Factory create(
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<SyncService> syncServiceProvider,
      Provider<SyncApiService> syncApiServiceProvider,
      Provider<ApiStatusService> apiStatusServiceProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FxRepository> fxRepositoryProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<DatabaseObserver> databaseObserverProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Preferences> preferencesProvider,
      Provider<NotificationTokenManager> notificationTokenManagerProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // The providers are passed through untouched, so the returned factory calls them lazily, just
    // like a factory built with the constructor.
    return new UserSession_Factory(
        realmInstanceManagerProvider,
        travelerRepositoryProvider,
        syncServiceProvider,
        syncApiServiceProvider,
        apiStatusServiceProvider,
        userRepositoryProvider,
        fxRepositoryProvider,
        countryRepositoryProvider,
        categoryRepositoryProvider,
        firebaseAuthProvider,
        databaseObserverProvider,
        analyticsProvider,
        preferencesProvider,
        notificationTokenManagerProvider,
        purchasesHelperProvider,
        transactionRepositoryProvider,
        paymentMethodRepositoryProvider,
        ioSchedulerProvider);
  }

  /**
   * Builds a UserSession from objects that are already resolved, so no Provider lookups happen and
   * the caller decides exactly which instances the session receives.
   */
  public static UserSession newInstance(
      RealmInstanceManager realmInstanceManager,
      TravelerRepository travelerRepository,
      SyncService syncService,
      SyncApiService syncApiService,
      ApiStatusService apiStatusService,
      UserRepository userRepository,
      FxRepository fxRepository,
      CountryRepository countryRepository,
      CategoryRepository categoryRepository,
      FirebaseAuth firebaseAuth,
      DatabaseObserver databaseObserver,
      Analytics analytics,
      Preferences preferences,
      NotificationTokenManager notificationTokenManager,
      PurchasesHelper purchasesHelper,
      TransactionRepository transactionRepository,
      PaymentMethodRepository paymentMethodRepository,
      Scheduler ioScheduler) {
    // The argument order mirrors get(), so any change to the UserSession constructor has to be
    // repeated both here and in get().
    return new UserSession(
        realmInstanceManager,
        travelerRepository,
        syncService,
        syncApiService,
        apiStatusService,
        userRepository,
        fxRepository,
        countryRepository,
        categoryRepository,
        firebaseAuth,
        databaseObserver,
        analytics,
        preferences,
        notificationTokenManager,
        purchasesHelper,
        transactionRepository,
        paymentMethodRepository,
        ioScheduler);
  }
}
