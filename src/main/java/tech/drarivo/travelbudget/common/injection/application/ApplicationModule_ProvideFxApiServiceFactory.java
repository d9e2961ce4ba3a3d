/*
 * Supplies FxApiService by giving a Gson to ApplicationModule.provideFxApiService, which builds
 * the service. The constructor stores the module and the Gson Provider. Each get() resolves a Gson
 * and passes it, together with the module, to the static helper. The helper null-checks whatever
 * the module returns.
 */
package tech.drarivo.travelbudget.common.injection.application;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tech.drarivo.travelbudget.fx.api.FxApiService;

public final class ApplicationModule_ProvideFxApiServiceFactory
    implements Factory<FxApiService> {
  private final ApplicationModule module;

  /**
   * Resolved once per get() call; the Gson obtained is passed straight into the module method and
   * not kept in this class.
   */
  private final Provider<Gson> gsonProvider;

  public ApplicationModule_ProvideFxApiServiceFactory(
      ApplicationModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FxApiService get() {
    return provideFxApiService(module, gsonProvider.get());
  }

  public static ApplicationModule_ProvideFxApiServiceFactory create(
      ApplicationModule module, Provider<Gson> gsonProvider) {
    return new ApplicationModule_ProvideFxApiServiceFactory(module, gsonProvider);
  }

  /**
   * A null service from the module becomes a NullPointerException carrying the message below
   * rather than reaching callers.
   */
  public static FxApiService provideFxApiService(ApplicationModule instance, Gson gson) {
    return Preconditions.checkNotNull(
        instance.provideFxApiService(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
