/*
 * Fills two fields of an already created LineChartView, its presenter and its money formatter,
 * each through a static setter that writes the field directly. injectMembers() resolves the
 * presenter first and the formatter second. If the presenter provider throws, neither field is
 * set; if the formatter provider throws, only the presenter is set.
 */
package tech.drarivo.travelbudget.stats.linechart;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class LineChartView_MembersInjector implements MembersInjector<LineChartView> {
  private final Provider<LineChartPresenter> presenterProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  public LineChartView_MembersInjector(
      Provider<LineChartPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider) {
    this.presenterProvider = presenterProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
  }

  public static MembersInjector<LineChartView> create(
      Provider<LineChartPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider) {
    return new LineChartView_MembersInjector(presenterProvider, moneyFormatterProvider);
  }

  @Override
  public void injectMembers(LineChartView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
  }

  public static void injectPresenter(LineChartView instance, LineChartPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * This can be called on its own to replace the formatter without touching the presenter.
   */
  public static void injectMoneyFormatter(LineChartView instance,
      MoneyFormatter moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }
}
