/*
 * Fills three fields of an existing RestorePurchaseActivity instead of constructing it.
 * injectMembers() reads one value from each stored Provider and writes it through the static
 * inject methods. Those methods assign the fields directly, so the fields must be visible from
 * this package. The activity gets nothing from here until injectMembers() has run on it.
 */
package tech.drarivo.travelbudget.premium_subscriptions.restore_purchase;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.premium.PurchasesHelper;

public final class RestorePurchaseActivity_MembersInjector implements MembersInjector<RestorePurchaseActivity> {
  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  /**
   * The parameter order is helper, IO scheduler, UI scheduler. The two schedulers share a type, so
   * swapping them compiles but wires the activity wrongly.
   */
  public RestorePurchaseActivity_MembersInjector(
      Provider<PurchasesHelper> purchasesHelperProvider, Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  public static MembersInjector<RestorePurchaseActivity> create(
      Provider<PurchasesHelper> purchasesHelperProvider, Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new RestorePurchaseActivity_MembersInjector(purchasesHelperProvider, ioSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Fresh values are fetched from the Providers on each call, so injecting the same activity twice
   * replaces all three fields.
   */
  @Override
  public void injectMembers(RestorePurchaseActivity instance) {
    injectPurchasesHelper(instance, purchasesHelperProvider.get());
    injectIoScheduler(instance, ioSchedulerProvider.get());
    injectUiScheduler(instance, uiSchedulerProvider.get());
  }

  public static void injectPurchasesHelper(RestorePurchaseActivity instance,
      PurchasesHelper purchasesHelper) {
    instance.purchasesHelper = purchasesHelper;
  }

  public static void injectIoScheduler(RestorePurchaseActivity instance, Scheduler ioScheduler) {
    instance.ioScheduler = ioScheduler;
  }

  public static void injectUiScheduler(RestorePurchaseActivity instance, Scheduler uiScheduler) {
    instance.uiScheduler = uiScheduler;
  }
}
