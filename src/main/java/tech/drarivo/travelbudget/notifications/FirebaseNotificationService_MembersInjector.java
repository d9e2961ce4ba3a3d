/*
 * Injects six fields into an already-created FirebaseNotificationService: sync service, user
 * session, preferences, analytics, sync API service and IO scheduler. The constructor or the
 * static create stores one provider per field. injectMembers then asks each provider once and
 * hands the value to a matching static inject method, which assigns the field directly. Because
 * this runs after construction, the service's fields hold nothing from this class until
 * injectMembers has been called.
 */
package tech.drarivo.travelbudget.notifications;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.sync.SyncApiService;
import tech.drarivo.travelbudget.sync.SyncService;

public final class FirebaseNotificationService_MembersInjector implements MembersInjector<FirebaseNotificationService> {
  private final Provider<SyncService> syncServiceProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<SyncApiService> syncApiServiceProvider;

  /**
   * Held by type only; whatever Scheduler this provider returns becomes the service's ioScheduler
   * field.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  public FirebaseNotificationService_MembersInjector(Provider<SyncService> syncServiceProvider,
      Provider<UserSession> userSessionProvider, Provider<Preferences> preferencesProvider,
      Provider<Analytics> analyticsProvider, Provider<SyncApiService> syncApiServiceProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.syncServiceProvider = syncServiceProvider;
    this.userSessionProvider = userSessionProvider;
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
    this.syncApiServiceProvider = syncApiServiceProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  public static MembersInjector<FirebaseNotificationService> create(
      Provider<SyncService> syncServiceProvider, Provider<UserSession> userSessionProvider,
      Provider<Preferences> preferencesProvider, Provider<Analytics> analyticsProvider,
      Provider<SyncApiService> syncApiServiceProvider, Provider<Scheduler> ioSchedulerProvider) {
    return new FirebaseNotificationService_MembersInjector(syncServiceProvider, userSessionProvider, preferencesProvider, analyticsProvider, syncApiServiceProvider, ioSchedulerProvider);
  }

  @Override
  public void injectMembers(FirebaseNotificationService instance) {
    injectSyncService(instance, syncServiceProvider.get());
    injectUserSession(instance, userSessionProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectSyncApiService(instance, syncApiServiceProvider.get());
    injectIoScheduler(instance, ioSchedulerProvider.get());
  }

  /**
   * Each static setter assigns one field directly, which requires that field to be reachable from
   * this package. A setter can also be called on its own to set a single dependency.
   */
  public static void injectSyncService(FirebaseNotificationService instance,
      SyncService syncService) {
    instance.syncService = syncService;
  }

  public static void injectUserSession(FirebaseNotificationService instance,
      UserSession userSession) {
    instance.userSession = userSession;
  }

  public static void injectPreferences(FirebaseNotificationService instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectAnalytics(FirebaseNotificationService instance,
      Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectSyncApiService(FirebaseNotificationService instance,
      SyncApiService syncApiService) {
    instance.syncApiService = syncApiService;
  }

  public static void injectIoScheduler(FirebaseNotificationService instance,
      Scheduler ioScheduler) {
    instance.ioScheduler = ioScheduler;
  }
}
