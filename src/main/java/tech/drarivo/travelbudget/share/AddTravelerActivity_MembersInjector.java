/*
 * Fills the two injectable fields of an AddTravelerActivity: its presenter and its premium upgrade
 * helper. Dagger obtains an injector through create, and injectMembers takes one value from each
 * provider and hands it to the matching static setter, which writes the field directly, so those
 * fields must stay non-private and visible to this package.
 */
package tech.drarivo.travelbudget.share;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;

public final class AddTravelerActivity_MembersInjector implements MembersInjector<AddTravelerActivity> {
  private final Provider<AddTravelerPresenter> presenterProvider;

  private final Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider;

  public AddTravelerActivity_MembersInjector(
      Provider<AddTravelerPresenter> presenterProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.upgradeUiHelperProvider = upgradeUiHelperProvider;
  }

  public static MembersInjector<AddTravelerActivity> create(
      Provider<AddTravelerPresenter> presenterProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider) {
    return new AddTravelerActivity_MembersInjector(presenterProvider, upgradeUiHelperProvider);
  }

  @Override
  public void injectMembers(AddTravelerActivity instance) {
    // The presenter is set before the upgrade helper; whether each get returns a new or a shared
    // object depends on how the provider is scoped, not on this injector.
    injectPresenter(instance, presenterProvider.get());
    injectUpgradeUiHelper(instance, upgradeUiHelperProvider.get());
  }

  public static void injectPresenter(AddTravelerActivity instance, AddTravelerPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectUpgradeUiHelper(
      AddTravelerActivity instance, PremiumUpgradeUiHelper upgradeUiHelper) {
    instance.upgradeUiHelper = upgradeUiHelper;
  }
}
