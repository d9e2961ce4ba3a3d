/*
 * Assembles ImageApiService by calling ApplicationModule.provideImageApiService with a Gson and a
 * SyncAuthInterceptor. The module method does the actual construction. The constructor only stores
 * the module and both Providers. Each get() resolves the two dependencies and passes them to the
 * static helper, which null-checks the result. The static create and provideImageApiService
 * methods let callers build the factory, or the service itself, without an existing instance.
 */
package tech.drarivo.travelbudget.common.injection.application;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tech.drarivo.travelbudget.images.ImageApiService;
import tech.drarivo.travelbudget.sync.SyncAuthInterceptor;

public final class ApplicationModule_ProvideImageApiServiceFactory
    implements Factory<ImageApiService> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  /**
   * This is the same interceptor type that the sync service factory in this package receives.
   */
  private final Provider<SyncAuthInterceptor> syncAuthInterceptorProvider;

  public ApplicationModule_ProvideImageApiServiceFactory(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<SyncAuthInterceptor> syncAuthInterceptorProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.syncAuthInterceptorProvider = syncAuthInterceptorProvider;
  }

  @Override
  public ImageApiService get() {
    // Java evaluates arguments left to right, so the Gson provider runs before the interceptor
    // provider. If either throws, the module method is never called.
    return provideImageApiService(module, gsonProvider.get(), syncAuthInterceptorProvider.get());
  }

  public static ApplicationModule_ProvideImageApiServiceFactory create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<SyncAuthInterceptor> syncAuthInterceptorProvider) {
    return new ApplicationModule_ProvideImageApiServiceFactory(
        module, gsonProvider, syncAuthInterceptorProvider);
  }

  /**
   * Null from the module raises NullPointerException here instead of being injected.
   */
  public static ImageApiService provideImageApiService(
      ApplicationModule instance, Gson gson, SyncAuthInterceptor syncAuthInterceptor) {
    return Preconditions.checkNotNull(
        instance.provideImageApiService(gson, syncAuthInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
