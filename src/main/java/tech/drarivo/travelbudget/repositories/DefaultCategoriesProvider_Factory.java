/*
 * Supplies DefaultCategoriesProvider for Dagger, reading a Context from the stored Provider on
 * each get() and building a new provider around it.
 */
package tech.drarivo.travelbudget.repositories;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultCategoriesProvider_Factory implements Factory<DefaultCategoriesProvider> {
  private final Provider<Context> contextProvider;

  public DefaultCategoriesProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultCategoriesProvider get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultCategoriesProvider_Factory create(Provider<Context> contextProvider) {
    return new DefaultCategoriesProvider_Factory(contextProvider);
  }

  public static DefaultCategoriesProvider newInstance(Context context) {
    return new DefaultCategoriesProvider(context);
  }
}
