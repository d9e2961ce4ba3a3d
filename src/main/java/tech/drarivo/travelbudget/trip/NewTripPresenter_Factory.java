/*
 * Builds NewTripPresenter objects from six providers through Dagger's Factory interface. The
 * constructor, or create, stores the providers. get() pulls one value from each provider and
 * passes them to newInstance, which calls the presenter's constructor. newInstance can also be
 * called directly with ready-made arguments. The two Scheduler providers share a type and are told
 * apart only by position, UI first and IO second.
 */
package tech.drarivo.travelbudget.trip;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.images.ImageService;
import tech.drarivo.travelbudget.repositories.TripRepository;

public final class NewTripPresenter_Factory implements Factory<NewTripPresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ImageService> imageServiceProvider;

  /**
   * This has the same type as ioSchedulerProvider, so only keeping the UI and IO providers in this
   * order in the constructor and create stops them from being swapped.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public NewTripPresenter_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<Analytics> analyticsProvider,
      Provider<ImageService> imageServiceProvider, Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.imageServiceProvider = imageServiceProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public NewTripPresenter get() {
    // Every call asks each provider again and then calls new, so each get() returns a separate
    // presenter built from the providers' current values.
    return newInstance(tripRepositoryProvider.get(), userSessionProvider.get(), analyticsProvider.get(), imageServiceProvider.get(), uiSchedulerProvider.get(), ioSchedulerProvider.get());
  }

  public static NewTripPresenter_Factory create(
      Provider<TripRepository> tripRepositoryProvider, Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider, Provider<ImageService> imageServiceProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider) {
    return new NewTripPresenter_Factory(tripRepositoryProvider, userSessionProvider, analyticsProvider, imageServiceProvider, uiSchedulerProvider, ioSchedulerProvider);
  }

  public static NewTripPresenter newInstance(TripRepository tripRepository,
      UserSession userSession, Analytics analytics, ImageService imageService,
      Scheduler uiScheduler, Scheduler ioScheduler) {
    // The argument order must match the presenter's constructor, and swapping the two Scheduler
    // arguments would still compile.
    return new NewTripPresenter(tripRepository, userSession, analytics, imageService, uiScheduler, ioScheduler);
  }
}
