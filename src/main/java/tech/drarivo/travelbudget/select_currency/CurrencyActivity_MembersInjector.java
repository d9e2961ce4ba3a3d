/*
 * Dagger member injector for CurrencyActivity that sets its presenter and moneyFormatter fields.
 * injectMembers takes one value from each provider and assigns them in that order. The static
 * inject methods do the same assignments with instances the caller already holds.
 */
package tech.drarivo.travelbudget.select_currency;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class CurrencyActivity_MembersInjector implements MembersInjector<CurrencyActivity> {
  private final Provider<CurrencyPresenter> presenterProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  public CurrencyActivity_MembersInjector(Provider<CurrencyPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider) {
    this.presenterProvider = presenterProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
  }

  public static MembersInjector<CurrencyActivity> create(
      Provider<CurrencyPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider) {
    return new CurrencyActivity_MembersInjector(presenterProvider, moneyFormatterProvider);
  }

  @Override
  public void injectMembers(CurrencyActivity instance) {
    // If presenterProvider.get() throws, moneyFormatter is never assigned and keeps its previous
    // value.
    injectPresenter(instance, presenterProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay non-private and visible within this package.
   */
  public static void injectPresenter(CurrencyActivity instance, CurrencyPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMoneyFormatter(CurrencyActivity instance,
      MoneyFormatter moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }
}
