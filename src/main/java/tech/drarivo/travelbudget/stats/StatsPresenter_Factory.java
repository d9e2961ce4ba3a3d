/*
 * Builds StatsPresenter objects from nine dependencies: the user session, the category, trip and
 * payment-method repositories, the purchases helper, a letter drawable provider, analytics, and io
 * and ui RxJava schedulers. The factory stores one provider per constructor parameter, and get
 * resolves each one in parameter order and constructs a new presenter every time. create is the
 * static way to wrap a set of providers, and newInstance performs the same construction from
 * values already resolved.
 */
package tech.drarivo.travelbudget.stats;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.util.LetterDrawableProvider;

public final class StatsPresenter_Factory implements Factory<StatsPresenter> {
  private final Provider<UserSession> userSessionProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  /**
   * Holds a Provider of LetterDrawableProvider; calling get on it yields the
   * LetterDrawableProvider instance that is passed into the presenter.
   */
  private final Provider<LetterDrawableProvider> letterDrawableProvider;

  private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * The two scheduler providers share one type, so only their position separates them; swapping
   * them in create or in the constructor still compiles but gives the presenter each scheduler in
   * the other's role.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public StatsPresenter_Factory(
      Provider<UserSession> userSessionProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<LetterDrawableProvider> letterDrawableProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.userSessionProvider = userSessionProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.letterDrawableProvider = letterDrawableProvider;
    this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  /**
   * Each of the nine providers is asked once per call, in constructor order, and the result is a
   * new presenter; any sharing of instances depends on the providers' own scoping.
   */
  @Override
  public StatsPresenter get() {
    return new StatsPresenter(
        userSessionProvider.get(),
        categoryRepositoryProvider.get(),
        tripRepositoryProvider.get(),
        purchasesHelperProvider.get(),
        letterDrawableProvider.get(),
        paymentMethodRepositoryProvider.get(),
        analyticsProvider.get(),
        ioSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  public static StatsPresenter_Factory create(
      Provider<UserSession> userSessionProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<LetterDrawableProvider> letterDrawableProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new StatsPresenter_Factory(
        userSessionProvider,
        categoryRepositoryProvider,
        tripRepositoryProvider,
        purchasesHelperProvider,
        letterDrawableProvider,
        paymentMethodRepositoryProvider,
        analyticsProvider,
        ioSchedulerProvider,
        uiSchedulerProvider);
  }

  /**
   * Skips providers entirely; arguments pass through in the same order that get uses, so both must
   * be updated together when the constructor changes.
   */
  public static StatsPresenter newInstance(
      UserSession userSession,
      CategoryRepository categoryRepository,
      TripRepository tripRepository,
      PurchasesHelper purchasesHelper,
      LetterDrawableProvider letterDrawableProvider,
      PaymentMethodRepository paymentMethodRepository,
      Analytics analytics,
      Scheduler ioScheduler,
      Scheduler uiScheduler) {
    return new StatsPresenter(
        userSession,
        categoryRepository,
        tripRepository,
        purchasesHelper,
        letterDrawableProvider,
        paymentMethodRepository,
        analytics,
        ioScheduler,
        uiScheduler);
  }
}
