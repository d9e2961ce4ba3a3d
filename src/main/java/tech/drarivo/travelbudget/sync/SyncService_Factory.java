/*
 * Builds SyncService objects from ten providers: the sync API, realm access, the trip, transaction
 * and user repositories, a DatabaseObserver, connectivity, analytics, an IO scheduler and
 * preferences. The constructor and create() store the providers without resolving any of them.
 * get() resolves all ten and passes them to the SyncService constructor in a fixed order;
 * newInstance() does the same with values supplied by the caller. The DatabaseObserver provider
 * gives the type that DatabaseObserver_Factory in this package builds.
 */
package tech.drarivo.travelbudget.sync;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.ConnectivityManager;
import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;

public final class SyncService_Factory implements Factory<SyncService> {
  private final Provider<SyncApiService> syncApiServiceProvider;

  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DatabaseObserver> databaseObserverProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * This is declared only as Scheduler, the same type the UI scheduler providers in the other
   * factories use. Nothing here stops an unsuitable scheduler from being passed; the caller of
   * create() picks it.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Preferences> preferencesProvider;

  public SyncService_Factory(
      Provider<SyncApiService> syncApiServiceProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DatabaseObserver> databaseObserverProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Preferences> preferencesProvider) {
    this.syncApiServiceProvider = syncApiServiceProvider;
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.databaseObserverProvider = databaseObserverProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SyncService get() {
    // Arguments run left to right, so syncApiServiceProvider is resolved first and
    // preferencesProvider last. If any provider throws, the values already resolved are discarded
    // and no SyncService is made. Every call resolves all ten again.
    return new SyncService(
        syncApiServiceProvider.get(),
        realmInstanceManagerProvider.get(),
        tripRepositoryProvider.get(),
        transactionRepositoryProvider.get(),
        userRepositoryProvider.get(),
        databaseObserverProvider.get(),
        connectivityManagerProvider.get(),
        analyticsProvider.get(),
        ioSchedulerProvider.get(),
        preferencesProvider.get());
  }

  public static SyncService_Factory create(
      Provider<SyncApiService> syncApiServiceProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DatabaseObserver> databaseObserverProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Preferences> preferencesProvider) {
    // All ten provider types differ, so swapping two arguments here fails to compile rather than
    // wiring the service wrongly.
    return new SyncService_Factory(syncApiServiceProvider, realmInstanceManagerProvider, tripRepositoryProvider, transactionRepositoryProvider, userRepositoryProvider, databaseObserverProvider, connectivityManagerProvider, analyticsProvider, ioSchedulerProvider, preferencesProvider);
  }

  public static SyncService newInstance(
      SyncApiService syncApiService,
      RealmInstanceManager realmInstanceManager,
      TripRepository tripRepository,
      TransactionRepository transactionRepository,
      UserRepository userRepository,
      DatabaseObserver databaseObserver,
      ConnectivityManager connectivityManager,
      Analytics analytics,
      Scheduler ioScheduler,
      Preferences preferences) {
    // No provider lookups happen here, so a caller that already holds the ten dependencies can
    // build a SyncService directly.
    return new SyncService(syncApiService, realmInstanceManager, tripRepository, transactionRepository, userRepository, databaseObserver, connectivityManager, analytics, ioScheduler, preferences);
  }
}
