/*
 * Supplies InvitationHelper objects from six providers stored at construction: a user repository,
 * user session, purchases helper, sync API service, Realm instance manager and an I/O scheduler.
 * get resolves all six at call time and passes them to newInstance in constructor order. create is
 * a static route to the same constructor, and newInstance skips the providers entirely.
 */
package tech.drarivo.travelbudget.invite;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.repositories.UserRepository;
import tech.drarivo.travelbudget.sync.SyncApiService;

public final class InvitationHelper_Factory implements Factory<InvitationHelper> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<SyncApiService> syncApiServiceProvider;

  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public InvitationHelper_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<SyncApiService> syncApiServiceProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.syncApiServiceProvider = syncApiServiceProvider;
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public InvitationHelper get() {
    // Java evaluates these arguments left to right. If one provider's get throws, no
    // InvitationHelper is built and the providers after it are never asked.
    return newInstance(userRepositoryProvider.get(), userSessionProvider.get(), purchasesHelperProvider.get(), syncApiServiceProvider.get(), realmInstanceManagerProvider.get(), ioSchedulerProvider.get());
  }

  public static InvitationHelper_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<SyncApiService> syncApiServiceProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // Only the providers are stored here. No dependency is fetched until get, so a provider that
    // is not yet ready causes no failure at this point.
    return new InvitationHelper_Factory(userRepositoryProvider, userSessionProvider, purchasesHelperProvider, syncApiServiceProvider, realmInstanceManagerProvider, ioSchedulerProvider);
  }

  public static InvitationHelper newInstance(UserRepository userRepository, UserSession userSession,
      PurchasesHelper purchasesHelper, SyncApiService syncApiService,
      RealmInstanceManager realmInstanceManager, Scheduler ioScheduler) {
    // Code that already holds all six dependencies can build a helper here directly. All six types
    // differ, so an argument put in the wrong position fails to compile.
    return new InvitationHelper(userRepository, userSession, purchasesHelper, syncApiService, realmInstanceManager, ioScheduler);
  }
}
