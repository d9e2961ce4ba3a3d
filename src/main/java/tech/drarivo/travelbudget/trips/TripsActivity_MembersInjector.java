/*
 * Fills the four injectable fields of a TripsActivity: presenter, money formatter, user session
 * and premium upgrade helper. One Provider per field is stored at construction. injectMembers
 * takes a value from each Provider and passes it to its static setter, which writes the field
 * directly. TripsActivity builds its trips adapter from the formatter and session in onCreate, so
 * these fields have to be set before that.
 */
package tech.drarivo.travelbudget.trips;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;
import tech.drarivo.travelbudget.util.MoneyFormatter;

@SuppressWarnings("QualifierInference")
public final class TripsActivity_MembersInjector implements MembersInjector<TripsActivity> {
  private final Provider<TripsPresenter> presenterProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider;

  public TripsActivity_MembersInjector(Provider<TripsPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider, Provider<UserSession> userSessionProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.userSessionProvider = userSessionProvider;
    this.upgradeUiHelperProvider = upgradeUiHelperProvider;
  }

  public static MembersInjector<TripsActivity> create(Provider<TripsPresenter> presenterProvider,
      Provider<MoneyFormatter> moneyFormatterProvider, Provider<UserSession> userSessionProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    return new TripsActivity_MembersInjector(presenterProvider, moneyFormatterProvider, userSessionProvider, upgradeUiHelperProvider);
  }

  @Override
  public void injectMembers(TripsActivity instance) {
    // Fields are set in declaration order, with one get() per provider on every call, and none of
    // the setters checks for null.
    injectPresenter(instance, presenterProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectUserSession(instance, userSessionProvider.get());
    injectUpgradeUiHelper(instance, upgradeUiHelperProvider.get());
  }

  /**
   * Each static setter can also be used on its own to set one field and leave the others
   * unchanged.
   */
  public static void injectPresenter(TripsActivity instance, TripsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMoneyFormatter(TripsActivity instance, MoneyFormatter moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  public static void injectUserSession(TripsActivity instance, UserSession userSession) {
    instance.userSession = userSession;
  }

  public static void injectUpgradeUiHelper(TripsActivity instance,
      PremiumUpgradeUiHelper upgradeUiHelper) {
    // This is the helper that showUpgradePremium later calls.
    instance.upgradeUiHelper = upgradeUiHelper;
  }
}
