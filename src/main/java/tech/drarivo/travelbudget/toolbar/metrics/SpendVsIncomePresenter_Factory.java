/*
 * Supplies SpendVsIncomePresenter objects for Dagger. The seven providers given at construction
 * are kept unchanged. Each get() asks every provider for its value and passes the results to the
 * presenter's constructor in declaration order. create is a static path to the same factory, and
 * newInstance builds a presenter from values the caller has already resolved. The factory holds no
 * mutable state, so repeated get() calls are independent.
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

public final class SpendVsIncomePresenter_Factory implements Factory<SpendVsIncomePresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserSession> userSessionProvider;

  /**
   * The I/O and UI schedulers arrive through the same Provider<Scheduler> type, so the compiler
   * cannot catch them being swapped. Their position in the constructor and in create is the only
   * thing keeping them apart.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public SpendVsIncomePresenter_Factory(Provider<TripRepository> tripRepositoryProvider,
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
  public SpendVsIncomePresenter get() {
    // A new presenter is built on every call. Whether the repository, formatter or schedulers are
    // shared between presenters depends on how their providers are bound.
    return new SpendVsIncomePresenter(
        tripRepositoryProvider.get(),
        moneyFormatterProvider.get(),
        preferencesProvider.get(),
        analyticsProvider.get(),
        userSessionProvider.get(),
        ioSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  public static SpendVsIncomePresenter_Factory create(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<Preferences> preferencesProvider,
      Provider<Analytics> analyticsProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new SpendVsIncomePresenter_Factory(tripRepositoryProvider, moneyFormatterProvider, preferencesProvider, analyticsProvider, userSessionProvider, ioSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Arguments must follow the constructor's order exactly, since the two Scheduler parameters
   * share a type.
   */
  public static SpendVsIncomePresenter newInstance(TripRepository tripRepository,
      MoneyFormatter moneyFormatter, Preferences preferences, Analytics analytics,
      UserSession userSession, Scheduler ioScheduler, Scheduler uiScheduler) {
    return new SpendVsIncomePresenter(tripRepository, moneyFormatter, preferences, analytics, userSession, ioScheduler, uiScheduler);
  }
}
