/*
 * Supplies MetricsPresenter objects. On each get(), it takes a TripRepository and a UserSession
 * from their providers and passes them to the constructor in that order. create wraps the
 * providers, and newInstance builds from values the caller already holds.
 */
package tech.drarivo.travelbudget.toolbar.metrics;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.TripRepository;

public final class MetricsPresenter_Factory implements Factory<MetricsPresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  public MetricsPresenter_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<UserSession> userSessionProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public MetricsPresenter get() {
    // The repository is fetched before the session, matching the constructor's parameter order.
    // Every call returns a new presenter.
    return new MetricsPresenter(tripRepositoryProvider.get(), userSessionProvider.get());
  }

  public static MetricsPresenter_Factory create(Provider<TripRepository> tripRepositoryProvider,
      Provider<UserSession> userSessionProvider) {
    return new MetricsPresenter_Factory(tripRepositoryProvider, userSessionProvider);
  }

  public static MetricsPresenter newInstance(TripRepository tripRepository,
      UserSession userSession) {
    return new MetricsPresenter(tripRepository, userSession);
  }
}
