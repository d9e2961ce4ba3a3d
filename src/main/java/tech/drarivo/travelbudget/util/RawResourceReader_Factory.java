package tech.drarivo.travelbudget.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new RawResourceReader around whichever Context the provider
 * returns at that moment.
 */
public final class RawResourceReader_Factory implements Factory<RawResourceReader> {
  private final Provider<Context> contextProvider;

  public RawResourceReader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RawResourceReader get() {
    return newInstance(contextProvider.get());
  }

  public static RawResourceReader_Factory create(Provider<Context> contextProvider) {
    return new RawResourceReader_Factory(contextProvider);
  }

  public static RawResourceReader newInstance(Context context) {
    return new RawResourceReader(context);
  }
}
