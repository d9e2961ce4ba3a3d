/*
 * Builds a TripsPresenter from eleven dependencies in a fixed order. The instance form stores one
 * javax.inject Provider per dependency, and each get() call asks every provider for a value and
 * passes them to the constructor. newInstance does the same with values the caller already holds.
 * The two Scheduler parameters share a type, so only their order tells the UI scheduler from the
 * IO scheduler.
 */
package tech.drarivo.travelbudget.trips;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.json_export.JsonImportExportHelper;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;
import tech.drarivo.travelbudget.sync.SyncApiService;

/**
 * Has no state beyond the final provider references set once in the constructor.
 */
public final class TripsPresenter_Factory implements Factory<TripsPresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TravelerRepository> travelerRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<SyncApiService> syncApiServiceProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<JsonImportExportHelper> jsonImportExportHelperProvider;

  /**
   * Both scheduler providers have the type Provider<Scheduler>. Swapping them would still compile
   * but would run the presenter's work on the other scheduler.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public TripsPresenter_Factory(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<SyncApiService> syncApiServiceProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<JsonImportExportHelper> jsonImportExportHelperProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.travelerRepositoryProvider = travelerRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.syncApiServiceProvider = syncApiServiceProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.jsonImportExportHelperProvider = jsonImportExportHelperProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  /**
   * Calls every provider again on each call. Whether the presenters share dependency instances
   * depends on what each provider returns, not on this class.
   */
  @Override
  public TripsPresenter get() {
    // The arguments follow the TripsPresenter constructor order exactly, with the UI scheduler
    // before the IO scheduler.
    return new TripsPresenter(
        tripRepositoryProvider.get(),
        userRepositoryProvider.get(),
        travelerRepositoryProvider.get(),
        userSessionProvider.get(),
        analyticsProvider.get(),
        transactionRepositoryProvider.get(),
        syncApiServiceProvider.get(),
        purchasesHelperProvider.get(),
        jsonImportExportHelperProvider.get(),
        uiSchedulerProvider.get(),
        ioSchedulerProvider.get());
  }

  /**
   * Static entry point that only wraps the given providers in a new factory. No provider is called
   * until get().
   */
  public static TripsPresenter_Factory create(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<SyncApiService> syncApiServiceProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<JsonImportExportHelper> jsonImportExportHelperProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new TripsPresenter_Factory(
        tripRepositoryProvider,
        userRepositoryProvider,
        travelerRepositoryProvider,
        userSessionProvider,
        analyticsProvider,
        transactionRepositoryProvider,
        syncApiServiceProvider,
        purchasesHelperProvider,
        jsonImportExportHelperProvider,
        uiSchedulerProvider,
        ioSchedulerProvider);
  }

  /**
   * Builds a presenter straight from ready instances, with no providers involved. It takes the
   * same argument order as get(), so the same rule about the two schedulers applies.
   */
  public static TripsPresenter newInstance(
      TripRepository tripRepository,
      UserRepository userRepository,
      TravelerRepository travelerRepository,
      UserSession userSession,
      Analytics analytics,
      TransactionRepository transactionRepository,
      SyncApiService syncApiService,
      PurchasesHelper purchasesHelper,
      JsonImportExportHelper jsonImportExportHelper,
      Scheduler uiScheduler,
      Scheduler ioScheduler) {
    return new TripsPresenter(
        tripRepository,
        userRepository,
        travelerRepository,
        userSession,
        analytics,
        transactionRepository,
        syncApiService,
        purchasesHelper,
        jsonImportExportHelper,
        uiScheduler,
        ioScheduler);
  }
}
