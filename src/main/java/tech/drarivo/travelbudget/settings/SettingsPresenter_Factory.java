/*
 * Dagger factory that builds SettingsPresenter. It stores one provider per constructor argument,
 * and each get() calls every provider and passes the results in constructor order, so every call
 * yields a new presenter. create wraps a set of providers in a factory, while newInstance builds a
 * presenter straight from values.
 */
package tech.drarivo.travelbudget.settings;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.UserRepository;

public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  private final Provider<UserSession> userSessionProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  /**
   * Both scheduler providers share the type Provider<Scheduler> and differ only by position.
   * Swapping them would still compile, but billing work would run on the UI scheduler and
   * callbacks on the IO one.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public SettingsPresenter_Factory(Provider<UserSession> userSessionProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<Analytics> analyticsProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.userSessionProvider = userSessionProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public SettingsPresenter get() {
    // The argument order must match the SettingsPresenter constructor, with the IO scheduler
    // before the UI scheduler.
    return new SettingsPresenter(userSessionProvider.get(), userRepositoryProvider.get(), analyticsProvider.get(), purchasesHelperProvider.get(), firebaseAuthProvider.get(), ioSchedulerProvider.get(), uiSchedulerProvider.get());
  }

  public static SettingsPresenter_Factory create(Provider<UserSession> userSessionProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<Analytics> analyticsProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new SettingsPresenter_Factory(userSessionProvider, userRepositoryProvider, analyticsProvider, purchasesHelperProvider, firebaseAuthProvider, ioSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Builds the presenter directly from ready values, without going through any provider.
   */
  public static SettingsPresenter newInstance(UserSession userSession,
      UserRepository userRepo, Analytics analytics, PurchasesHelper purchasesHelper,
      FirebaseAuth firebaseAuth, Scheduler ioScheduler, Scheduler uiScheduler) {
    return new SettingsPresenter(userSession, userRepo, analytics, purchasesHelper, firebaseAuth, ioScheduler, uiScheduler);
  }
}
