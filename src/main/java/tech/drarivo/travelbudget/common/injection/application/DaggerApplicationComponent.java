/*
 * Wires the app's object graph: from one ApplicationModule it supplies the services, repositories
 * and helpers that ApplicationComponent exposes, and it fills the fields of the receivers,
 * services and workers handed to inject. The constructor runs initialize once, which creates one
 * Provider per type in dependency order. Providers wrapped in DoubleCheck hand out one shared
 * instance for the component's life, while the rest build a new object on each get. Several
 * accessors, such as fxRepository, tripRepository and transactionRepository, construct objects
 * directly, so each call returns a fresh object. Builder is the only way in, and it refuses to
 * build without a module.
 */
package tech.drarivo.travelbudget.common.injection.application;

import android.app.Application;
import android.content.Context;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import java.util.Locale;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.analytics.CampaignTrackingReceiver;
import tech.drarivo.travelbudget.analytics.CampaignTrackingReceiver_MembersInjector;
import tech.drarivo.travelbudget.authentication.FirebaseTokenManager;
import tech.drarivo.travelbudget.authentication.FirebaseTokenManager_Factory;
import tech.drarivo.travelbudget.common.ConnectivityManager;
import tech.drarivo.travelbudget.common.ConnectivityManager_Factory;
import tech.drarivo.travelbudget.common.LanguageCodeProvider;
import tech.drarivo.travelbudget.common.LanguageCodeProvider_Factory;
import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.common.Preferences_Factory;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.UserSession_Factory;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig_Factory;
import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.fx.FxRepository_Factory;
import tech.drarivo.travelbudget.fx.api.FxApiService;
import tech.drarivo.travelbudget.images.DeleteImageWorker;
import tech.drarivo.travelbudget.images.DeleteImageWorker_MembersInjector;
import tech.drarivo.travelbudget.images.ImageApiService;
import tech.drarivo.travelbudget.images.ImageService;
import tech.drarivo.travelbudget.invite.InvitationHelper;
import tech.drarivo.travelbudget.invite.InvitationHelper_Factory;
import tech.drarivo.travelbudget.notifications.FirebaseNotificationService;
import tech.drarivo.travelbudget.notifications.FirebaseNotificationService_MembersInjector;
import tech.drarivo.travelbudget.notifications.NotificationTokenManager;
import tech.drarivo.travelbudget.notifications.NotificationTokenManager_Factory;
import tech.drarivo.travelbudget.payment_method.PaymentMethodResourceProvider;
import tech.drarivo.travelbudget.payment_method.PaymentMethodResourceProvider_Factory;
import tech.drarivo.travelbudget.places.PlacesApiService;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.premium.PurchasesHelper_Factory;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper_Factory;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmInstanceManager_Factory;
import tech.drarivo.travelbudget.realm.RealmProvider;
import tech.drarivo.travelbudget.realm.RealmProvider_Factory;
import tech.drarivo.travelbudget.realm.RealmUtils;
import tech.drarivo.travelbudget.realm.RealmUtils_Factory;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.CategoryRepository_Factory;
import tech.drarivo.travelbudget.repositories.CountryRepository;
import tech.drarivo.travelbudget.repositories.CountryRepository_Factory;
import tech.drarivo.travelbudget.repositories.DefaultCategoriesProvider;
import tech.drarivo.travelbudget.repositories.DefaultCategoriesProvider_Factory;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository_Factory;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository_Factory;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository_Factory;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.TripRepository_Factory;
import tech.drarivo.travelbudget.repositories.UserRepository;
import tech.drarivo.travelbudget.repositories.UserRepository_Factory;
import tech.drarivo.travelbudget.sync.DatabaseObserver;
import tech.drarivo.travelbudget.sync.DatabaseObserver_Factory;
import tech.drarivo.travelbudget.sync.IntegrityCheckWorker;
import tech.drarivo.travelbudget.sync.IntegrityCheckWorker_MembersInjector;
import tech.drarivo.travelbudget.sync.SyncApiService;
import tech.drarivo.travelbudget.sync.SyncAuthInterceptor;
import tech.drarivo.travelbudget.sync.SyncAuthInterceptor_Factory;
import tech.drarivo.travelbudget.sync.SyncService;
import tech.drarivo.travelbudget.sync.SyncService_Factory;
import tech.drarivo.travelbudget.sync.status.ApiStatusService;
import tech.drarivo.travelbudget.sync.status.ApiStatusService_Factory;
import tech.drarivo.travelbudget.transaction.recurring.RecurringEntriesWorker;
import tech.drarivo.travelbudget.transaction.recurring.RecurringEntriesWorker_MembersInjector;
import tech.drarivo.travelbudget.user.InterstitialAdManager;
import tech.drarivo.travelbudget.util.DrawableProvider;
import tech.drarivo.travelbudget.util.DrawableProvider_Factory;
import tech.drarivo.travelbudget.util.LetterDrawableProvider;
import tech.drarivo.travelbudget.util.LetterDrawableProvider_Factory;
import tech.drarivo.travelbudget.util.RawResourceReader;
import tech.drarivo.travelbudget.util.RawResourceReader_Factory;

/**
 * Two kinds of provider fields live here. Memoized ones are assigned through DoubleCheck.provider,
 * and unscoped ones build a new object on every get; a maintainer must check which kind a field is
 * before assuming callers share an instance.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * This Gson goes to the FX, sync, places and image API services and to the FX and country
   * repositories. It is a separate instance from provideGsonForHashingProvider, which the trip,
   * transaction and user repositories receive, so changing one's configuration leaves the other
   * untouched.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<FxApiService> provideFxApiServiceProvider;

  /**
   * One RealmInstanceManager serves the whole component; RealmUtils, the repositories,
   * DatabaseObserver and SyncService all receive this same instance.
   */
  private Provider<RealmInstanceManager> realmInstanceManagerProvider;

  /**
   * Not memoized: every get calls the module again and hands out whatever it returns.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Preferences> preferencesProvider;

  private Provider<FirebaseRemoteConfig> provideFirebaseRemoteConfigProvider;

  /**
   * The scheduler providers are unscoped, so each get asks the module again; the direct module
   * calls elsewhere in this class have the same effect.
   */
  private Provider<Scheduler> provideIoSchedulerProvider;

  private Provider<RemoteConfig> remoteConfigProvider;

  private Provider<Analytics> provideAnalyticsProvider;

  private Provider<Scheduler> provideUiSchedulerProvider;

  private Provider<DatabaseObserver> databaseObserverProvider;

  private Provider<Gson> provideGsonForHashingProvider;

  private Provider<Locale> provideDefaultLocaleProvider;

  /**
   * Unscoped, so each get yields a new RealmUtils over the shared RealmInstanceManager.
   */
  private Provider<RealmUtils> realmUtilsProvider;

  /**
   * Unscoped: each get builds a new TravelerRepository.
   */
  private Provider<TravelerRepository> travelerRepositoryProvider;

  private Provider<LanguageCodeProvider> languageCodeProvider;

  private Provider<FirebaseAuth> provideFirebaseAuthProvider;

  private Provider<FirebaseTokenManager> firebaseTokenManagerProvider;

  private Provider<SyncAuthInterceptor> syncAuthInterceptorProvider;

  private Provider<SyncApiService> provideSyncApiServiceProvider;

  private Provider<RawResourceReader> rawResourceReaderProvider;

  private Provider<FxRepository> fxRepositoryProvider;

  /**
   * The trip, transaction and user repository providers are unscoped, so each get returns a
   * separate instance. TripRepository's provider also receives the unscoped fxRepositoryProvider.
   */
  private Provider<TripRepository> tripRepositoryProvider;

  private Provider<TransactionRepository> transactionRepositoryProvider;

  private Provider<UserRepository> userRepositoryProvider;

  private Provider<ConnectivityManager> connectivityManagerProvider;

  private Provider<SyncService> syncServiceProvider;

  private Provider<ApiStatusService> apiStatusServiceProvider;

  private Provider<CountryRepository> countryRepositoryProvider;

  private Provider<DefaultCategoriesProvider> defaultCategoriesProvider;

  private Provider<DrawableProvider> drawableProvider;

  private Provider<LetterDrawableProvider> letterDrawableProvider;

  private Provider<CategoryRepository> categoryRepositoryProvider;

  private Provider<NotificationTokenManager> notificationTokenManagerProvider;

  private Provider<PurchasesHelper> purchasesHelperProvider;

  private Provider<PaymentMethodResourceProvider> paymentMethodResourceProvider;

  private Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  private Provider<UserSession> userSessionProvider;

  private Provider<RealmProvider> realmProvider;

  private Provider<InvitationHelper> invitationHelperProvider;

  private Provider<PremiumUpgradeUiHelper> premiumUpgradeUiHelperProvider;

  private Provider<PlacesApiService> providePlacesApiServiceProvider;

  private Provider<ImageApiService> provideImageApiServiceProvider;

  /**
   * Held for the accessors and inject helpers that call module factory methods directly instead of
   * going through a provider.
   */
  private final ApplicationModule applicationModule;

  /**
   * Private so only Builder can create it. initialize must finish before any accessor runs,
   * because every provider field starts out null.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
    this.applicationModule = applicationModuleParam;
    initialize(applicationModuleParam);

  }

  /**
   * Call applicationModule on the returned Builder before build, or build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fills the only injected member with the component-wide Analytics and returns the same object
   * it was passed.
   */
  @CanIgnoreReturnValue
  private CampaignTrackingReceiver injectCampaignTrackingReceiver(
      CampaignTrackingReceiver instance) {
    CampaignTrackingReceiver_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    return instance;
  }

  /**
   * Sets six members. Five come from memoized providers, so the service shares SyncService,
   * UserSession, Preferences, Analytics and SyncApiService with the rest of the app. The IO
   * scheduler is read straight from the module, which gives the same result as
   * provideIoSchedulerProvider.get().
   */
  @CanIgnoreReturnValue
  private FirebaseNotificationService injectFirebaseNotificationService(
      FirebaseNotificationService instance) {
    FirebaseNotificationService_MembersInjector.injectSyncService(instance, syncServiceProvider.get());
    FirebaseNotificationService_MembersInjector.injectUserSession(instance, userSessionProvider.get());
    FirebaseNotificationService_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    FirebaseNotificationService_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    FirebaseNotificationService_MembersInjector.injectSyncApiService(instance, provideSyncApiServiceProvider.get());
    FirebaseNotificationService_MembersInjector.injectIoScheduler(instance, ApplicationModule_ProvideIoSchedulerFactory.provideIoScheduler(applicationModule));
    return instance;
  }

  /**
   * The worker receives the component's single SyncService, Analytics and UserSession.
   */
  @CanIgnoreReturnValue
  private IntegrityCheckWorker injectIntegrityCheckWorker(IntegrityCheckWorker instance) {
    IntegrityCheckWorker_MembersInjector.injectSyncService(instance, syncServiceProvider.get());
    IntegrityCheckWorker_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    IntegrityCheckWorker_MembersInjector.injectUserSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * This worker gets objects built just for it: imageService() and transactionRepository()
   * construct a new ImageService and TransactionRepository on every call. Those objects still wrap
   * the shared image API service, DatabaseObserver, RealmInstanceManager and hashing Gson.
   */
  @CanIgnoreReturnValue
  private DeleteImageWorker injectDeleteImageWorker(DeleteImageWorker instance) {
    DeleteImageWorker_MembersInjector.injectImageService(instance, imageService());
    DeleteImageWorker_MembersInjector.injectTransactionRepository(instance, transactionRepository());
    return instance;
  }

  /**
   * Each injection gets a fresh TransactionRepository but the shared UserSession.
   */
  @CanIgnoreReturnValue
  private RecurringEntriesWorker injectRecurringEntriesWorker(RecurringEntriesWorker instance) {
    RecurringEntriesWorker_MembersInjector.injectTransactionRepository(instance, transactionRepository());
    RecurringEntriesWorker_MembersInjector.injectUserSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * Equivalent to rawResourceReaderProvider.get() but built inline; fxRepository() uses it for
   * each new FxRepository.
   */
  private RawResourceReader getRawResourceReader() {
    return RawResourceReader_Factory.newInstance(ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
  }

  /**
   * Built with new instead of through the factory; each call gives a separate RealmUtils over the
   * shared manager.
   */
  private RealmUtils getRealmUtils() {
    return new RealmUtils(realmInstanceManagerProvider.get());
  }

  /**
   * A fresh UserRepository per call, used by purchasesHelper(); equivalent to
   * userRepositoryProvider.get().
   */
  private UserRepository getUserRepository() {
    return UserRepository_Factory.newInstance(realmInstanceManagerProvider.get(), provideGsonForHashingProvider.get());
  }

  /**
   * Assigns every provider field, and the order matters. Each create call receives the current
   * value of earlier fields, so moving a line above a field it reads would pass null to that
   * factory rather than a provider assigned later. DoubleCheck.provider makes the first get create
   * the object and later gets return the cached one, thread-safely. Only wiring happens here;
   * objects are built when a provider's get is first called.
   */
  private void initialize(final ApplicationModule applicationModuleParam) {
    this.provideGsonProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(applicationModuleParam));
    this.provideFxApiServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideFxApiServiceFactory.create(applicationModuleParam, provideGsonProvider));
    // No dependencies; created on first get and then shared.
    this.realmInstanceManagerProvider = DoubleCheck.provider(RealmInstanceManager_Factory.create());
    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(applicationModuleParam);
    this.preferencesProvider = DoubleCheck.provider(Preferences_Factory.create(provideContextProvider));
    this.provideFirebaseRemoteConfigProvider = DoubleCheck.provider(ApplicationModule_ProvideFirebaseRemoteConfigFactory.create(applicationModuleParam));
    this.provideIoSchedulerProvider = ApplicationModule_ProvideIoSchedulerFactory.create(applicationModuleParam);
    // RemoteConfig needs the remote config and IO scheduler providers, so both lines above must
    // stay before it; Analytics on the next line in turn needs RemoteConfig and must follow.
    this.remoteConfigProvider = DoubleCheck.provider(RemoteConfig_Factory.create(provideFirebaseRemoteConfigProvider, provideIoSchedulerProvider));
    this.provideAnalyticsProvider = DoubleCheck.provider(ApplicationModule_ProvideAnalyticsFactory.create(applicationModuleParam, provideContextProvider, remoteConfigProvider));
    this.provideUiSchedulerProvider = ApplicationModule_ProvideUiSchedulerFactory.create(applicationModuleParam);
    // Takes Analytics, the realm manager and the UI scheduler, so all three must be assigned above
    // this line.
    this.databaseObserverProvider = DoubleCheck.provider(DatabaseObserver_Factory.create(provideAnalyticsProvider, realmInstanceManagerProvider, provideUiSchedulerProvider));
    this.provideGsonForHashingProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonForHashingFactory.create(applicationModuleParam));
    this.provideDefaultLocaleProvider = DoubleCheck.provider(ApplicationModule_ProvideDefaultLocaleFactory.create(applicationModuleParam));
    this.realmUtilsProvider = RealmUtils_Factory.create(realmInstanceManagerProvider);
    this.travelerRepositoryProvider = TravelerRepository_Factory.create(realmInstanceManagerProvider, realmUtilsProvider);
    this.languageCodeProvider = LanguageCodeProvider_Factory.create(provideContextProvider);
    // This starts the auth chain. FirebaseAuth feeds FirebaseTokenManager, which feeds
    // SyncAuthInterceptor, and the sync and image API services both receive that interceptor. All
    // four are memoized, so both APIs are built with the same interceptor and token manager.
    this.provideFirebaseAuthProvider = DoubleCheck.provider(ApplicationModule_ProvideFirebaseAuthFactory.create(applicationModuleParam, languageCodeProvider));
    this.firebaseTokenManagerProvider = DoubleCheck.provider(FirebaseTokenManager_Factory.create(provideFirebaseAuthProvider, provideAnalyticsProvider));
    this.syncAuthInterceptorProvider = DoubleCheck.provider(SyncAuthInterceptor_Factory.create(firebaseTokenManagerProvider));
    this.provideSyncApiServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideSyncApiServiceFactory.create(applicationModuleParam, provideGsonProvider, syncAuthInterceptorProvider));
    this.rawResourceReaderProvider = RawResourceReader_Factory.create(provideContextProvider);
    // Unscoped: each get builds a new FxRepository, and TripRepository's provider below receives
    // this provider rather than an instance.
    this.fxRepositoryProvider = FxRepository_Factory.create(provideFxApiServiceProvider, rawResourceReaderProvider, provideGsonProvider, realmInstanceManagerProvider, realmUtilsProvider, preferencesProvider);
    this.tripRepositoryProvider = TripRepository_Factory.create(fxRepositoryProvider, realmInstanceManagerProvider, realmUtilsProvider, databaseObserverProvider, provideGsonForHashingProvider, provideIoSchedulerProvider, provideUiSchedulerProvider);
    this.transactionRepositoryProvider = TransactionRepository_Factory.create(databaseObserverProvider, realmInstanceManagerProvider, provideGsonForHashingProvider);
    this.userRepositoryProvider = UserRepository_Factory.create(realmInstanceManagerProvider, provideGsonForHashingProvider);
    this.connectivityManagerProvider = ConnectivityManager_Factory.create(provideContextProvider);
    // SyncService is memoized and takes ten providers. The repository and connectivity providers
    // among them are unscoped, so any instance they yield is separate from those the accessor
    // methods return.
    this.syncServiceProvider = DoubleCheck.provider(SyncService_Factory.create(provideSyncApiServiceProvider, realmInstanceManagerProvider, tripRepositoryProvider, transactionRepositoryProvider, userRepositoryProvider, databaseObserverProvider, connectivityManagerProvider, provideAnalyticsProvider, provideIoSchedulerProvider, preferencesProvider));
    this.apiStatusServiceProvider = ApiStatusService_Factory.create(provideSyncApiServiceProvider);
    this.countryRepositoryProvider = CountryRepository_Factory.create(rawResourceReaderProvider, provideGsonProvider, realmInstanceManagerProvider, realmUtilsProvider, preferencesProvider);
    this.defaultCategoriesProvider = DefaultCategoriesProvider_Factory.create(provideContextProvider);
    this.drawableProvider = DrawableProvider_Factory.create(provideContextProvider);
    this.letterDrawableProvider = LetterDrawableProvider_Factory.create(provideContextProvider);
    this.categoryRepositoryProvider = CategoryRepository_Factory.create(defaultCategoriesProvider, tripRepositoryProvider, transactionRepositoryProvider, realmInstanceManagerProvider, realmUtilsProvider, preferencesProvider, languageCodeProvider, drawableProvider, letterDrawableProvider, countryRepositoryProvider, provideIoSchedulerProvider);
    this.notificationTokenManagerProvider = DoubleCheck.provider(NotificationTokenManager_Factory.create(provideSyncApiServiceProvider));
    this.purchasesHelperProvider = PurchasesHelper_Factory.create(provideFirebaseAuthProvider, userRepositoryProvider, provideAnalyticsProvider, provideContextProvider);
    this.paymentMethodResourceProvider = PaymentMethodResourceProvider_Factory.create(provideContextProvider);
    this.paymentMethodRepositoryProvider = PaymentMethodRepository_Factory.create(tripRepositoryProvider, transactionRepositoryProvider, realmInstanceManagerProvider, paymentMethodResourceProvider, provideIoSchedulerProvider);
    // UserSession takes eighteen providers, so every one of them must be assigned above this line.
    this.userSessionProvider = DoubleCheck.provider(UserSession_Factory.create(realmInstanceManagerProvider, travelerRepositoryProvider, syncServiceProvider, provideSyncApiServiceProvider, apiStatusServiceProvider, userRepositoryProvider, fxRepositoryProvider, countryRepositoryProvider, categoryRepositoryProvider, provideFirebaseAuthProvider, databaseObserverProvider, provideAnalyticsProvider, preferencesProvider, notificationTokenManagerProvider, purchasesHelperProvider, transactionRepositoryProvider, paymentMethodRepositoryProvider, provideIoSchedulerProvider));
    this.realmProvider = DoubleCheck.provider(RealmProvider_Factory.create());
    // Must follow UserSession because it takes userSessionProvider.
    this.invitationHelperProvider = DoubleCheck.provider(InvitationHelper_Factory.create(userRepositoryProvider, userSessionProvider, purchasesHelperProvider, provideSyncApiServiceProvider, realmInstanceManagerProvider, provideIoSchedulerProvider));
    this.premiumUpgradeUiHelperProvider = DoubleCheck.provider(PremiumUpgradeUiHelper_Factory.create(remoteConfigProvider));
    this.providePlacesApiServiceProvider = DoubleCheck.provider(ApplicationModule_ProvidePlacesApiServiceFactory.create(applicationModuleParam, provideGsonProvider));
    // Built with the same memoized SyncAuthInterceptor as the sync API on an earlier line, so that
    // line must stay above this one.
    this.provideImageApiServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideImageApiServiceFactory.create(applicationModuleParam, provideGsonProvider, syncAuthInterceptorProvider));
  }

  /**
   * Calls the module on each call rather than a cached provider.
   */
  @Override
  public Context context() {
    return ApplicationModule_ProvideContextFactory.provideContext(applicationModule);
  }

  @Override
  public Application application() {
    return ApplicationModule_ProvideApplicationFactory.provideApplication(applicationModule);
  }

  /**
   * The scheduler accessors read the module directly on each call; nothing is cached here.
   */
  @Override
  public Scheduler uiScheduler() {
    return ApplicationModule_ProvideUiSchedulerFactory.provideUiScheduler(applicationModule);
  }

  @Override
  public Scheduler ioScheduler() {
    return ApplicationModule_ProvideIoSchedulerFactory.provideIoScheduler(applicationModule);
  }

  @Override
  public FxApiService fxApiService() {
    return provideFxApiServiceProvider.get();
  }

  /**
   * Builds a new FxRepository per call, with a new RawResourceReader and RealmUtils. The FX API,
   * Gson, RealmInstanceManager and Preferences are shared, so callers that need one common
   * repository must keep the result.
   */
  @Override
  public FxRepository fxRepository() {
    return new FxRepository(provideFxApiServiceProvider.get(), getRawResourceReader(), provideGsonProvider.get(), realmInstanceManagerProvider.get(), getRealmUtils(), preferencesProvider.get());
  }

  /**
   * New per call; the DatabaseObserver, RealmInstanceManager and hashing Gson it wraps are shared.
   */
  @Override
  public TransactionRepository transactionRepository() {
    return new TransactionRepository(databaseObserverProvider.get(), realmInstanceManagerProvider.get(), provideGsonForHashingProvider.get());
  }

  /**
   * Each call creates a TripRepository plus, through fxRepository(), a separate FxRepository for
   * it. Its schedulers are read straight from the module.
   */
  @Override
  public TripRepository tripRepository() {
    return new TripRepository(fxRepository(), realmInstanceManagerProvider.get(), getRealmUtils(), databaseObserverProvider.get(), provideGsonForHashingProvider.get(), ApplicationModule_ProvideIoSchedulerFactory.provideIoScheduler(applicationModule), ApplicationModule_ProvideUiSchedulerFactory.provideUiScheduler(applicationModule));
  }

  @Override
  public Locale defaultLocale() {
    return provideDefaultLocaleProvider.get();
  }

  /**
   * Returns the memoized UserSession, so every caller and every injected service or worker sees
   * the same session object.
   */
  @Override
  public UserSession userSession() {
    return userSessionProvider.get();
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  /**
   * A separate memoized Gson from gson(), built by its own module method.
   */
  @Override
  public Gson gsonForHashing() {
    return provideGsonForHashingProvider.get();
  }

  @Override
  public Preferences preferences() {
    return preferencesProvider.get();
  }

  /**
   * Memoized; the first call creates the RealmProvider and later calls return it.
   */
  @Override
  public RealmProvider realmProvider() {
    return realmProvider.get();
  }

  @Override
  public FirebaseAuth firebaseAuth() {
    return provideFirebaseAuthProvider.get();
  }

  @Override
  public FirebaseTokenManager firebaseTokenManager() {
    return firebaseTokenManagerProvider.get();
  }

  @Override
  public Analytics analytics() {
    return provideAnalyticsProvider.get();
  }

  @Override
  public InvitationHelper invitationHelper() {
    return invitationHelperProvider.get();
  }

  @Override
  public RealmInstanceManager realmInstanceManager() {
    return realmInstanceManagerProvider.get();
  }

  @Override
  public RemoteConfig remoteConfig() {
    return remoteConfigProvider.get();
  }

  @Override
  public SyncService syncService() {
    return syncServiceProvider.get();
  }

  @Override
  public SyncApiService syncApiService() {
    return provideSyncApiServiceProvider.get();
  }

  @Override
  public DatabaseObserver databaseObserver() {
    return databaseObserverProvider.get();
  }

  @Override
  public NotificationTokenManager notificationTokenManager() {
    return notificationTokenManagerProvider.get();
  }

  /**
   * New per call, built with new on the module's context instead of through the drawableProvider
   * field.
   */
  @Override
  public DrawableProvider drawableProvider() {
    return new DrawableProvider(ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
  }

  @Override
  public PremiumUpgradeUiHelper premiumUpgradeUiHelper() {
    return premiumUpgradeUiHelperProvider.get();
  }

  /**
   * New per call, with its own TransactionRepository and PurchasesHelper; Preferences and
   * RemoteConfig are the shared instances.
   */
  @Override
  public InterstitialAdManager interstitialAdManager() {
    return new InterstitialAdManager(preferencesProvider.get(), remoteConfigProvider.get(), transactionRepository(), purchasesHelper(), ApplicationModule_ProvideIoSchedulerFactory.provideIoScheduler(applicationModule));
  }

  /**
   * New per call with a fresh UserRepository; FirebaseAuth and Analytics are shared.
   */
  @Override
  public PurchasesHelper purchasesHelper() {
    return new PurchasesHelper(provideFirebaseAuthProvider.get(), getUserRepository(), provideAnalyticsProvider.get(), ApplicationModule_ProvideContextFactory.provideContext(applicationModule));
  }

  /**
   * Read from the module on each call; not cached by this class.
   */
  @Override
  public IntegrityCheckWorker.Scheduler integrityCheckWorkerScheduler() {
    return ApplicationModule_IntegrityCheckWorkerSchedulerFactory.integrityCheckWorkerScheduler(applicationModule);
  }

  @Override
  public PlacesApiService placesApiService() {
    return providePlacesApiServiceProvider.get();
  }

  /**
   * Wraps the shared image API service in a new ImageService on every call.
   */
  @Override
  public ImageService imageService() {
    return new ImageService(provideImageApiServiceProvider.get());
  }

  /**
   * Each inject overload delegates to its private helper and drops the return value, which is the
   * argument itself.
   */
  @Override
  public void inject(CampaignTrackingReceiver campaignTrackingReceiver) {
    injectCampaignTrackingReceiver(campaignTrackingReceiver);
  }

  @Override
  public void inject(FirebaseNotificationService firebaseNotificationService) {
    injectFirebaseNotificationService(firebaseNotificationService);
  }

  @Override
  public void inject(IntegrityCheckWorker worker) {
    injectIntegrityCheckWorker(worker);
  }

  @Override
  public void inject(DeleteImageWorker deleteImageWorker) {
    injectDeleteImageWorker(deleteImageWorker);
  }

  @Override
  public void inject(RecurringEntriesWorker recurringEntriesWorker) {
    injectRecurringEntriesWorker(recurringEntriesWorker);
  }

  /**
   * Collects the single required module before build.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module fails here
     * rather than at build.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationModule was never called. Each build returns a new
     * component with its own memoized instances, so two built components do not share those
     * objects.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
