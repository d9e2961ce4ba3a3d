/*
 * Fills two fields of a PremiumSubscriptionsActivity: its presenter, whose class lives in the
 * premium_subscriptions package, and its PurchasesHelper. Two Providers are stored at
 * construction. Each injectMembers call asks them in turn and passes the results to two static
 * methods that only assign the fields.
 */
package tech.drarivo.travelbudget.premium;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.premium_subscriptions.PremiumSubscriptionsPresenter;

public final class PremiumSubscriptionsActivity_MembersInjector
    implements MembersInjector<PremiumSubscriptionsActivity> {
  private final Provider<PremiumSubscriptionsPresenter> presenterProvider;

  /**
   * Kept apart from the presenter's Provider, so the activity's helper need not be the object any
   * presenter holds.
   */
  private final Provider<PurchasesHelper> purchasesHelperProvider;

  public PremiumSubscriptionsActivity_MembersInjector(
      Provider<PremiumSubscriptionsPresenter> presenterProvider,
      Provider<PurchasesHelper> purchasesHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
  }

  public static MembersInjector<PremiumSubscriptionsActivity> create(
      Provider<PremiumSubscriptionsPresenter> presenterProvider,
      Provider<PurchasesHelper> purchasesHelperProvider) {
    return new PremiumSubscriptionsActivity_MembersInjector(
        presenterProvider, purchasesHelperProvider);
  }

  @Override
  public void injectMembers(PremiumSubscriptionsActivity instance) {
    // The presenter is set first, and each get() runs just before its own assignment.
    injectPresenter(instance, presenterProvider.get());
    // If the presenter's Provider throws, this line never runs and purchasesHelper stays unset.
    injectPurchasesHelper(instance, purchasesHelperProvider.get());
  }

  public static void injectPresenter(
      PremiumSubscriptionsActivity instance, PremiumSubscriptionsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPurchasesHelper(
      PremiumSubscriptionsActivity instance, PurchasesHelper purchasesHelper) {
    // A direct field write, so purchasesHelper must be visible within this package.
    instance.purchasesHelper = purchasesHelper;
  }
}
