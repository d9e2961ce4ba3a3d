/*
 * Builds CurrencyHelper for Dagger. It holds one Provider of the default Locale, and each get
 * reads that Locale and passes it through newInstance to the CurrencyHelper constructor.
 */
package tech.drarivo.travelbudget.util;

import dagger.internal.Factory;

import java.util.Locale;

import javax.inject.Provider;

public final class CurrencyHelper_Factory implements Factory<CurrencyHelper> {
  private final Provider<Locale> defaultLocaleProvider;

  public CurrencyHelper_Factory(Provider<Locale> defaultLocaleProvider) {
    this.defaultLocaleProvider = defaultLocaleProvider;
  }

  @Override
  public CurrencyHelper get() {
    // This factory caches nothing, so every call constructs a new helper and rebuilds its country
    // table.
    return newInstance(defaultLocaleProvider.get());
  }

  public static CurrencyHelper_Factory create(Provider<Locale> defaultLocaleProvider) {
    return new CurrencyHelper_Factory(defaultLocaleProvider);
  }

  public static CurrencyHelper newInstance(Locale defaultLocale) {
    return new CurrencyHelper(defaultLocale);
  }
}
