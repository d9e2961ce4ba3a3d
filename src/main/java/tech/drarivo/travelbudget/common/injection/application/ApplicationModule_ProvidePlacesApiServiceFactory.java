/*
 * Creates PlacesApiService by giving ApplicationModule.providePlacesApiService a Gson taken from
 * its Provider. The constructor stores the module and the provider. get() resolves the Gson and
 * calls the static helper. The helper invokes the module and null-checks what it returns.
 */
package tech.drarivo.travelbudget.common.injection.application;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tech.drarivo.travelbudget.places.PlacesApiService;

public final class ApplicationModule_ProvidePlacesApiServiceFactory
    implements Factory<PlacesApiService> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  public ApplicationModule_ProvidePlacesApiServiceFactory(
      ApplicationModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PlacesApiService get() {
    // Gson is obtained from the provider on each call rather than stored, so the only state this
    // class holds is its two final fields.
    return providePlacesApiService(module, gsonProvider.get());
  }

  public static ApplicationModule_ProvidePlacesApiServiceFactory create(
      ApplicationModule module, Provider<Gson> gsonProvider) {
    return new ApplicationModule_ProvidePlacesApiServiceFactory(module, gsonProvider);
  }

  /**
   * Usable without a factory instance; a null service from the module raises NullPointerException
   * with the message below.
   */
  public static PlacesApiService providePlacesApiService(ApplicationModule instance, Gson gson) {
    return Preconditions.checkNotNull(
        instance.providePlacesApiService(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
