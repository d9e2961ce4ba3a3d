/*
 * Dagger members injector for SettingsActivity. It keeps one provider per injected field, and on
 * injectMembers it pulls a value from each provider and assigns it directly to the activity's
 * package-visible field.
 */
package tech.drarivo.travelbudget.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {

  private final Provider<SettingsPresenter> presenterProvider;
  private final Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider;

  public SettingsActivity_MembersInjector(Provider<SettingsPresenter> presenterProvider,
                                          Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.upgradeUiHelperProvider = upgradeUiHelperProvider;
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Each call asks the providers again, so whether the presenter is shared or fresh is decided
    // by the provider, not here.
    injectPresenter(instance, presenterProvider.get());
    injectUpgradeUiHelper(instance, upgradeUiHelperProvider.get());
  }

  public static MembersInjector<SettingsActivity> create(Provider<SettingsPresenter> presenterProvider,
                                                         Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    return new SettingsActivity_MembersInjector(presenterProvider, upgradeUiHelperProvider);
  }

  /**
   * Takes Object and casts it, so an argument that is not a SettingsPresenter fails with
   * ClassCastException.
   */
  public static void injectPresenter(SettingsActivity instance, Object presenter) {
    instance.presenter = (SettingsPresenter) presenter;
  }

  public static void injectUpgradeUiHelper(SettingsActivity instance, PremiumUpgradeUiHelper upgradeUiHelper) {
    instance.upgradeUiHelper = upgradeUiHelper;
  }
}
