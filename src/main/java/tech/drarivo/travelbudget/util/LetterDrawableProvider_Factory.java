package tech.drarivo.travelbudget.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new LetterDrawableProvider around whichever Context the
 * provider returns at that moment.
 */
public final class LetterDrawableProvider_Factory implements Factory<LetterDrawableProvider> {
  private final Provider<Context> contextProvider;

  public LetterDrawableProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LetterDrawableProvider get() {
    return newInstance(contextProvider.get());
  }

  public static LetterDrawableProvider_Factory create(Provider<Context> contextProvider) {
    return new LetterDrawableProvider_Factory(contextProvider);
  }

  public static LetterDrawableProvider newInstance(Context context) {
    return new LetterDrawableProvider(context);
  }
}
