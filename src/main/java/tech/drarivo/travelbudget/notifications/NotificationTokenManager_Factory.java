/*
 * Supplies NotificationTokenManager instances: get() resolves the stored SyncApiService provider
 * and passes the result to a new manager, while newInstance takes an already-resolved
 * SyncApiService.
 */
package tech.drarivo.travelbudget.notifications;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.sync.SyncApiService;

public final class NotificationTokenManager_Factory implements Factory<NotificationTokenManager> {
  private final Provider<SyncApiService> syncApiServiceProvider;

  public NotificationTokenManager_Factory(Provider<SyncApiService> syncApiServiceProvider) {
    this.syncApiServiceProvider = syncApiServiceProvider;
  }

  @Override
  public NotificationTokenManager get() {
    return new NotificationTokenManager(syncApiServiceProvider.get());
  }

  public static NotificationTokenManager_Factory create(Provider<SyncApiService> syncApiServiceProvider) {
    return new NotificationTokenManager_Factory(syncApiServiceProvider);
  }

  public static NotificationTokenManager newInstance(SyncApiService syncApiService) {
    return new NotificationTokenManager(syncApiService);
  }
}
