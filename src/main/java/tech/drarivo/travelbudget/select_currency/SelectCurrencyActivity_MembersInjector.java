/*
 * Dagger member injector for SelectCurrencyActivity that fills four fields: presenter,
 * moneyFormatter, preferences and upgradeUiHelper. injectMembers resolves each provider in that
 * order and hands the value to the matching static setter, which assigns the field directly. Each
 * setter can also be called alone to inject a single field with an instance already in hand.
 */
package tech.drarivo.travelbudget.select_currency;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class SelectCurrencyActivity_MembersInjector implements MembersInjector<SelectCurrencyActivity> {
  private final Provider<SelectCurrencyPresenter> presenterProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider;

  /**
   * Stores the providers without calling them, so no dependency is built until injectMembers runs.
   */
  public SelectCurrencyActivity_MembersInjector(
      Provider<SelectCurrencyPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider, Provider<Preferences> preferencesProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.preferencesProvider = preferencesProvider;
    this.upgradeUiHelperProvider = upgradeUiHelperProvider;
  }

  public static MembersInjector<SelectCurrencyActivity> create(
      Provider<SelectCurrencyPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider, Provider<Preferences> preferencesProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    return new SelectCurrencyActivity_MembersInjector(presenterProvider, moneyFormatterProvider, preferencesProvider, upgradeUiHelperProvider);
  }

  @Override
  public void injectMembers(SelectCurrencyActivity instance) {
    // Order is presenter, moneyFormatter, preferences, upgradeUiHelper; if one get() throws, the
    // fields after it stay unassigned, which means null on a new activity.
    injectPresenter(instance, presenterProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectUpgradeUiHelper(instance, upgradeUiHelperProvider.get());
  }

  /**
   * Direct field writes mean each injected field must stay non-private and visible within this
   * package, or injection stops compiling.
   */
  public static void injectPresenter(SelectCurrencyActivity instance,
      SelectCurrencyPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMoneyFormatter(SelectCurrencyActivity instance,
      MoneyFormatter moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  /**
   * Assigns whatever value is passed, without checking it.
   */
  public static void injectPreferences(SelectCurrencyActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectUpgradeUiHelper(SelectCurrencyActivity instance,
      PremiumUpgradeUiHelper upgradeUiHelper) {
    instance.upgradeUiHelper = upgradeUiHelper;
  }
}
