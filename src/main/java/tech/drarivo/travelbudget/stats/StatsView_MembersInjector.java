/*
 * Fills the presenter and money formatter fields of a StatsView. injectMembers takes a value from
 * each provider, presenter first, and passes it to the static setter for that field, which assigns
 * it directly, so both fields have to be reachable from this package. create is the static entry
 * point that wraps the two providers.
 */
package tech.drarivo.travelbudget.stats;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class StatsView_MembersInjector implements MembersInjector<StatsView> {
  private final Provider<StatsPresenter> presenterProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  public StatsView_MembersInjector(
      Provider<StatsPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider) {
    this.presenterProvider = presenterProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
  }

  public static MembersInjector<StatsView> create(
      Provider<StatsPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider) {
    return new StatsView_MembersInjector(presenterProvider, moneyFormatterProvider);
  }

  @Override
  public void injectMembers(StatsView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
  }

  public static void injectPresenter(StatsView instance, StatsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMoneyFormatter(StatsView instance, MoneyFormatter moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }
}
