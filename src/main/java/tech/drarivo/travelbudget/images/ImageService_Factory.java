/*
 * Builds an ImageService on demand. get takes an ImageApiService from the stored provider and
 * hands it to newInstance, which calls the one-argument constructor.
 */
package tech.drarivo.travelbudget.images;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageService_Factory implements Factory<ImageService> {
  private final Provider<ImageApiService> imageApiServiceProvider;

  public ImageService_Factory(Provider<ImageApiService> imageApiServiceProvider) {
    this.imageApiServiceProvider = imageApiServiceProvider;
  }

  @Override
  public ImageService get() {
    // The provider is asked again on every call, so the provider's own binding decides whether
    // ImageApiService objects are shared.
    return newInstance(imageApiServiceProvider.get());
  }

  public static ImageService_Factory create(Provider<ImageApiService> imageApiServiceProvider) {
    return new ImageService_Factory(imageApiServiceProvider);
  }

  public static ImageService newInstance(ImageApiService imageApiService) {
    return new ImageService(imageApiService);
  }
}
