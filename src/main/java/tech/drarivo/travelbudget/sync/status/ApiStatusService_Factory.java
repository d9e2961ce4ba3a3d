/*
 * Builds ApiStatusService objects for Dagger. get() pulls a SyncApiService from the stored
 * provider on every call and passes it to the constructor. newInstance takes a dependency the
 * caller has already resolved.
 */
package tech.drarivo.travelbudget.sync.status;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.sync.SyncApiService;

public final class ApiStatusService_Factory implements Factory<ApiStatusService> {
  private final Provider<SyncApiService> syncApiServiceProvider;

  public ApiStatusService_Factory(Provider<SyncApiService> syncApiServiceProvider) {
    this.syncApiServiceProvider = syncApiServiceProvider;
  }

  @Override
  public ApiStatusService get() {
    // Every call constructs a new ApiStatusService; whether the SyncApiService is shared depends
    // on how its provider is bound.
    return newInstance(syncApiServiceProvider.get());
  }

  public static ApiStatusService_Factory create(
      Provider<SyncApiService> syncApiServiceProvider) {
    return new ApiStatusService_Factory(syncApiServiceProvider);
  }

  public static ApiStatusService newInstance(SyncApiService syncApiService) {
    return new ApiStatusService(syncApiService);
  }
}
