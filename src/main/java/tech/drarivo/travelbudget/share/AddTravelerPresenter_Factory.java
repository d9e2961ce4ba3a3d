/*
 * Builds AddTravelerPresenter objects from eight dependencies: user and trip repositories, the
 * user session, the invitation helper, analytics, the purchases helper, and two RxJava schedulers.
 * The factory keeps one provider per constructor parameter, and get asks every provider for a
 * value and passes them in constructor order. create wraps a set of providers in a factory, while
 * newInstance performs the same construction from values already resolved.
 */
package tech.drarivo.travelbudget.share;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.invite.InvitationHelper;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;

public final class AddTravelerPresenter_Factory implements Factory<AddTravelerPresenter> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<InvitationHelper> invitationHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  /**
   * ioSchedulerProvider and uiSchedulerProvider share the type Provider<Scheduler>, so only their
   * position tells them apart; swapping these two arguments in create or in the constructor still
   * compiles but hands the presenter each scheduler in the other's place.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public AddTravelerPresenter_Factory(
      Provider<UserRepository> userRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<InvitationHelper> invitationHelperProvider,
      Provider<Analytics> analyticsProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.invitationHelperProvider = invitationHelperProvider;
    this.analyticsProvider = analyticsProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  /**
   * Each call builds a new presenter and the factory caches nothing, so any single-instance
   * behaviour has to come from how the providers or this factory are scoped.
   */
  @Override
  public AddTravelerPresenter get() {
    return new AddTravelerPresenter(
        userRepositoryProvider.get(),
        tripRepositoryProvider.get(),
        userSessionProvider.get(),
        invitationHelperProvider.get(),
        analyticsProvider.get(),
        purchasesHelperProvider.get(),
        ioSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  public static AddTravelerPresenter_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<InvitationHelper> invitationHelperProvider,
      Provider<Analytics> analyticsProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new AddTravelerPresenter_Factory(
        userRepositoryProvider,
        tripRepositoryProvider,
        userSessionProvider,
        invitationHelperProvider,
        analyticsProvider,
        purchasesHelperProvider,
        ioSchedulerProvider,
        uiSchedulerProvider);
  }

  /**
   * Skips the providers entirely: every argument is taken as given, with no lookups, in the same
   * order that get uses, so both must change together if the presenter's constructor changes.
   */
  public static AddTravelerPresenter newInstance(
      UserRepository userRepository,
      TripRepository tripRepository,
      UserSession userSession,
      InvitationHelper invitationHelper,
      Analytics analytics,
      PurchasesHelper purchasesHelper,
      Scheduler ioScheduler,
      Scheduler uiScheduler) {
    return new AddTravelerPresenter(
        userRepository,
        tripRepository,
        userSession,
        invitationHelper,
        analytics,
        purchasesHelper,
        ioScheduler,
        uiScheduler);
  }
}
