package tech.drarivo.travelbudget.util;

import dagger.internal.Factory;

/**
 * Dagger factory. MoneyFormatter has no dependencies; each get() creates a new one, since a
 * formatter keeps mutable format state.
 */
public final class MoneyFormatter_Factory implements Factory<MoneyFormatter> {
  private static final MoneyFormatter_Factory INSTANCE = new MoneyFormatter_Factory();

  @Override
  public MoneyFormatter get() {
    return new MoneyFormatter();
  }

  public static MoneyFormatter_Factory create() {
    return INSTANCE;
  }

  public static MoneyFormatter newInstance() {
    return new MoneyFormatter();
  }
}
