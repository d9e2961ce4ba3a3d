/*
 * Builds ConnectAccountPresenter instances for Dagger from six providers: analytics, Firebase
 * authentication, user and traveler repositories, a database observer and a sync service. The
 * factory only stores the providers when created through create or the constructor, and resolves
 * them each time get is called. newInstance builds the same presenter from ready objects, with no
 * providers involved.
 */
package tech.drarivo.travelbudget.connect_account;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;
import tech.drarivo.travelbudget.sync.DatabaseObserver;
import tech.drarivo.travelbudget.sync.SyncService;

public final class ConnectAccountPresenter_Factory implements Factory<ConnectAccountPresenter> {
  /**
   * The six providers are kept unresolved; none of them is asked for a value until get runs.
   */
  private final Provider<Analytics> analyticsProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TravelerRepository> travelerRepositoryProvider;

  private final Provider<DatabaseObserver> databaseObserverProvider;

  private final Provider<SyncService> syncServiceProvider;

  public ConnectAccountPresenter_Factory(Provider<Analytics> analyticsProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<DatabaseObserver> databaseObserverProvider,
      Provider<SyncService> syncServiceProvider) {
    this.analyticsProvider = analyticsProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.travelerRepositoryProvider = travelerRepositoryProvider;
    this.databaseObserverProvider = databaseObserverProvider;
    this.syncServiceProvider = syncServiceProvider;
  }

  @Override
  public ConnectAccountPresenter get() {
    // Each call asks all six providers for a value, left to right in the presenter's constructor
    // order, and builds a new presenter. If one provider throws, no presenter is made, although
    // the providers to its left have already been asked.
    return new ConnectAccountPresenter(analyticsProvider.get(), firebaseAuthProvider.get(), userRepositoryProvider.get(), travelerRepositoryProvider.get(), databaseObserverProvider.get(), syncServiceProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor: it stores the providers and resolves
   * none of them.
   */
  public static ConnectAccountPresenter_Factory create(
      Provider<Analytics> analyticsProvider, Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<DatabaseObserver> databaseObserverProvider,
      Provider<SyncService> syncServiceProvider) {
    return new ConnectAccountPresenter_Factory(analyticsProvider, firebaseAuthProvider, userRepositoryProvider, travelerRepositoryProvider, databaseObserverProvider, syncServiceProvider);
  }

  /**
   * Takes ready objects in the same parameter order as get, so a caller that already holds the
   * dependencies can build a presenter without wrapping each one in a provider.
   */
  public static ConnectAccountPresenter newInstance(Analytics analytics, FirebaseAuth firebaseAuth,
      UserRepository userRepository, TravelerRepository travelerRepository,
      DatabaseObserver databaseObserver, SyncService syncService) {
    return new ConnectAccountPresenter(analytics, firebaseAuth, userRepository, travelerRepository, databaseObserver, syncService);
  }
}
