/*
 * Makes PlacesService objects, each wrapping a PlacesApiService taken from the stored Provider on
 * every get() call. newInstance builds one from a PlacesApiService the caller already holds.
 */
package tech.drarivo.travelbudget.places;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlacesService_Factory implements Factory<PlacesService> {
  private final Provider<PlacesApiService> placesApiServiceProvider;

  public PlacesService_Factory(Provider<PlacesApiService> placesApiServiceProvider) {
    this.placesApiServiceProvider = placesApiServiceProvider;
  }

  @Override
  public PlacesService get() {
    // Every call gives a new PlacesService, though the wrapped PlacesApiService may be shared if
    // the Provider returns one instance.
    return new PlacesService(placesApiServiceProvider.get());
  }

  public static PlacesService_Factory create(Provider<PlacesApiService> placesApiServiceProvider) {
    return new PlacesService_Factory(placesApiServiceProvider);
  }

  public static PlacesService newInstance(PlacesApiService placesApiService) {
    return new PlacesService(placesApiService);
  }
}
