/*
 * Creates LineChartPresenter objects from providers of a trip repository, a money formatter, a
 * user session and a UI scheduler. The constructor and create() only store the providers. Each
 * get() call resolves all four and builds a new presenter, while newInstance() takes values the
 * caller has already resolved.
 */
package tech.drarivo.travelbudget.stats.linechart;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class LineChartPresenter_Factory implements Factory<LineChartPresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public LineChartPresenter_Factory(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.userSessionProvider = userSessionProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public LineChartPresenter get() {
    // The providers are called left to right, in constructor parameter order. An exception from
    // any of them stops the build before the presenter constructor runs.
    return new LineChartPresenter(
        tripRepositoryProvider.get(),
        moneyFormatterProvider.get(),
        userSessionProvider.get(),
        uiSchedulerProvider.get());
  }

  public static LineChartPresenter_Factory create(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new LineChartPresenter_Factory(
        tripRepositoryProvider, moneyFormatterProvider, userSessionProvider, uiSchedulerProvider);
  }

  /**
   * Unlike get(), this does no provider lookups, so the caller decides where each of the four
   * values comes from.
   */
  public static LineChartPresenter newInstance(
      TripRepository tripRepository,
      MoneyFormatter moneyFormatter,
      UserSession userSession,
      Scheduler uiScheduler) {
    return new LineChartPresenter(tripRepository, moneyFormatter, userSession, uiScheduler);
  }
}
