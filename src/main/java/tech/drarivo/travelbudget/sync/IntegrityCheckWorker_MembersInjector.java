/*
 * Sets the sync service, analytics and user session fields on an IntegrityCheckWorker that already
 * exists, each through its own static method that assigns the field directly. injectMembers()
 * resolves the providers in that order and writes each field right after its value is fetched. A
 * failing provider therefore leaves the fields after it unset, while earlier fields keep their new
 * values.
 */
package tech.drarivo.travelbudget.sync;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;

public final class IntegrityCheckWorker_MembersInjector implements MembersInjector<IntegrityCheckWorker> {
  /**
   * This supplies the SyncService type that SyncService_Factory in this package builds. This
   * injector only stores the provider and resolves it in injectMembers().
   */
  private final Provider<SyncService> syncServiceProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserSession> userSessionProvider;

  public IntegrityCheckWorker_MembersInjector(
      Provider<SyncService> syncServiceProvider,
      Provider<Analytics> analyticsProvider,
      Provider<UserSession> userSessionProvider) {
    this.syncServiceProvider = syncServiceProvider;
    this.analyticsProvider = analyticsProvider;
    this.userSessionProvider = userSessionProvider;
  }

  public static MembersInjector<IntegrityCheckWorker> create(
      Provider<SyncService> syncServiceProvider, Provider<Analytics> analyticsProvider,
      Provider<UserSession> userSessionProvider) {
    return new IntegrityCheckWorker_MembersInjector(syncServiceProvider, analyticsProvider, userSessionProvider);
  }

  @Override
  public void injectMembers(IntegrityCheckWorker instance) {
    injectSyncService(instance, syncServiceProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectUserSession(instance, userSessionProvider.get());
  }

  public static void injectSyncService(IntegrityCheckWorker instance, SyncService syncService) {
    instance.syncService = syncService;
  }

  public static void injectAnalytics(IntegrityCheckWorker instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectUserSession(IntegrityCheckWorker instance, UserSession userSession) {
    instance.userSession = userSession;
  }
}
