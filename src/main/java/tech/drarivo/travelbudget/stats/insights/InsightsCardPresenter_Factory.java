/*
 * Builds InsightsCardPresenter objects from four providers: a trip repository, a money formatter,
 * a user session and a UI scheduler. The constructor and create() only store the providers, so
 * nothing is resolved until get() runs. get() asks each provider once and passes the results to
 * the presenter's constructor. newInstance() skips the providers, for callers that already hold
 * the four values.
 */
package tech.drarivo.travelbudget.stats.insights;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class InsightsCardPresenter_Factory implements Factory<InsightsCardPresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public InsightsCardPresenter_Factory(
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
  public InsightsCardPresenter get() {
    // Java evaluates these arguments left to right, so the providers are called in this order. If
    // one throws, no presenter is built and the values already fetched are dropped. Each call
    // constructs a new presenter.
    return new InsightsCardPresenter(
        tripRepositoryProvider.get(),
        moneyFormatterProvider.get(),
        userSessionProvider.get(),
        uiSchedulerProvider.get());
  }

  public static InsightsCardPresenter_Factory create(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new InsightsCardPresenter_Factory(
        tripRepositoryProvider, moneyFormatterProvider, userSessionProvider, uiSchedulerProvider);
  }

  public static InsightsCardPresenter newInstance(
      TripRepository tripRepository,
      MoneyFormatter moneyFormatter,
      UserSession userSession,
      Scheduler uiScheduler) {
    return new InsightsCardPresenter(tripRepository, moneyFormatter, userSession, uiScheduler);
  }
}
