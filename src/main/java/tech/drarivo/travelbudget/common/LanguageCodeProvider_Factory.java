/*
 * Supplies LanguageCodeProvider objects to Dagger, reading the Context from an injected provider
 * or taking it directly in the static newInstance helper.
 */
package tech.drarivo.travelbudget.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageCodeProvider_Factory implements Factory<LanguageCodeProvider> {
  private final Provider<Context> contextProvider;

  public LanguageCodeProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LanguageCodeProvider get() {
    // A new LanguageCodeProvider is built on each get(), using whatever Context the provider
    // returns at that moment.
    return new LanguageCodeProvider(contextProvider.get());
  }

  public static LanguageCodeProvider_Factory create(Provider<Context> contextProvider) {
    return new LanguageCodeProvider_Factory(contextProvider);
  }

  public static LanguageCodeProvider newInstance(Context context) {
    return new LanguageCodeProvider(context);
  }
}
