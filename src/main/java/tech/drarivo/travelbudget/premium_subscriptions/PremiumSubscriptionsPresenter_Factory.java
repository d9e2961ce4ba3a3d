/*
 * Builds PremiumSubscriptionsPresenter objects for Dagger from six Providers stored at
 * construction. get() pulls one value from each Provider and hands them to newInstance(), which
 * calls the presenter constructor in a fixed argument order. Nothing is cached here, so each get()
 * call returns a new presenter.
 */
package tech.drarivo.travelbudget.premium_subscriptions;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class PremiumSubscriptionsPresenter_Factory implements Factory<PremiumSubscriptionsPresenter> {
  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<UserSession> userSessionProvider;

  /**
   * This field and ioSchedulerProvider have the same type, Provider<Scheduler>, so the compiler
   * cannot catch a swap. The caller must pass the UI scheduler fifth and the IO scheduler sixth.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public PremiumSubscriptionsPresenter_Factory(Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Analytics> analyticsProvider, Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<UserSession> userSessionProvider, Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.analyticsProvider = analyticsProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.userSessionProvider = userSessionProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  /**
   * Calls get() on all six Providers on every call. Whether the presenter shares its dependencies
   * with other objects depends on what each Provider returns, not on this factory.
   */
  @Override
  public PremiumSubscriptionsPresenter get() {
    return newInstance(purchasesHelperProvider.get(), analyticsProvider.get(), moneyFormatterProvider.get(), userSessionProvider.get(), uiSchedulerProvider.get(), ioSchedulerProvider.get());
  }

  public static PremiumSubscriptionsPresenter_Factory create(
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Analytics> analyticsProvider, Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<UserSession> userSessionProvider, Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new PremiumSubscriptionsPresenter_Factory(purchasesHelperProvider, analyticsProvider, moneyFormatterProvider, userSessionProvider, uiSchedulerProvider, ioSchedulerProvider);
  }

  /**
   * Builds a presenter from ready values without any Providers. The argument order here must match
   * the presenter constructor, and the two Scheduler arguments can be swapped without a compile
   * error.
   */
  public static PremiumSubscriptionsPresenter newInstance(PurchasesHelper purchasesHelper,
      Analytics analytics, MoneyFormatter moneyFormatter, UserSession userSession,
      Scheduler uiScheduler, Scheduler ioScheduler) {
    return new PremiumSubscriptionsPresenter(purchasesHelper, analytics, moneyFormatter, userSession, uiScheduler, ioScheduler);
  }
}
