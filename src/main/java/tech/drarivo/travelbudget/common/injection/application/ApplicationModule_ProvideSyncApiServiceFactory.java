/*
 * Builds SyncApiService by passing a Gson and a SyncAuthInterceptor to
 * ApplicationModule.provideSyncApiService. The constructor keeps the module and both Providers.
 * Each get() resolves the two dependencies and calls the static helper. The helper delegates to
 * the module and rejects a null result. create and the static provideSyncApiService offer the same
 * two steps to callers that hold no factory.
 */
package tech.drarivo.travelbudget.common.injection.application;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tech.drarivo.travelbudget.sync.SyncApiService;
import tech.drarivo.travelbudget.sync.SyncAuthInterceptor;

public final class ApplicationModule_ProvideSyncApiServiceFactory
    implements Factory<SyncApiService> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  /**
   * Takes the same interceptor type as the image service factory in this package.
   */
  private final Provider<SyncAuthInterceptor> syncAuthInterceptorProvider;

  public ApplicationModule_ProvideSyncApiServiceFactory(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<SyncAuthInterceptor> syncAuthInterceptorProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.syncAuthInterceptorProvider = syncAuthInterceptorProvider;
  }

  @Override
  public SyncApiService get() {
    // Gson is resolved before the interceptor because arguments are evaluated left to right; an
    // exception from either provider stops before the module is called.
    return provideSyncApiService(module, gsonProvider.get(), syncAuthInterceptorProvider.get());
  }

  public static ApplicationModule_ProvideSyncApiServiceFactory create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<SyncAuthInterceptor> syncAuthInterceptorProvider) {
    return new ApplicationModule_ProvideSyncApiServiceFactory(
        module, gsonProvider, syncAuthInterceptorProvider);
  }

  /**
   * A null result from the module is turned into a NullPointerException with the message below.
   */
  public static SyncApiService provideSyncApiService(
      ApplicationModule instance, Gson gson, SyncAuthInterceptor syncAuthInterceptor) {
    return Preconditions.checkNotNull(
        instance.provideSyncApiService(gson, syncAuthInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
