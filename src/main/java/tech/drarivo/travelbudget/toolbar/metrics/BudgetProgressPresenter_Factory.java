/*
 * Supplies BudgetProgressPresenter objects for Dagger. Seven providers are stored at construction.
 * On each get(), every provider is asked for its value in turn, and the results go to the
 * presenter's constructor in that same order. The static create method wraps the providers into a
 * factory, and newInstance builds a presenter from values that are already resolved, with no
 * provider involved. Nothing changes after construction, so one factory can serve many get()
 * calls.
 */
package tech.drarivo.travelbudget.toolbar.metrics;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class BudgetProgressPresenter_Factory implements Factory<BudgetProgressPresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserSession> userSessionProvider;

  /**
   * Both scheduler providers have the type Provider<Scheduler>, so only argument position tells
   * the I/O scheduler from the UI one. Swapping them still compiles but gives the presenter each
   * scheduler in the other's role.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public BudgetProgressPresenter_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider, Provider<Preferences> preferencesProvider,
      Provider<Analytics> analyticsProvider, Provider<UserSession> userSessionProvider,
      Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
    this.userSessionProvider = userSessionProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public BudgetProgressPresenter get() {
    // Providers are queried in constructor order. A new presenter is built on every call, even
    // when the providers return shared objects.
    return new BudgetProgressPresenter(
        tripRepositoryProvider.get(),
        moneyFormatterProvider.get(),
        preferencesProvider.get(),
        analyticsProvider.get(),
        userSessionProvider.get(),
        ioSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  public static BudgetProgressPresenter_Factory create(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Analytics> analyticsProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new BudgetProgressPresenter_Factory(tripRepositoryProvider, moneyFormatterProvider, preferencesProvider, analyticsProvider, userSessionProvider, ioSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Bypasses the providers entirely, so callers must pass the seven values in the same order as
   * the constructor.
   */
  public static BudgetProgressPresenter newInstance(TripRepository tripRepository,
      MoneyFormatter moneyFormatter, Preferences preferences, Analytics analytics,
      UserSession userSession, Scheduler ioScheduler, Scheduler uiScheduler) {
    return new BudgetProgressPresenter(tripRepository, moneyFormatter, preferences, analytics, userSession, ioScheduler, uiScheduler);
  }
}
