/*
 * Supplies OnboardingPresenter instances: get() resolves the analytics, user session, FirebaseAuth
 * and two scheduler providers and passes the results to a new presenter. newInstance does the same
 * with values that are already resolved.
 */
package tech.drarivo.travelbudget.onboarding;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;

public final class OnboardingPresenter_Factory implements Factory<OnboardingPresenter> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * The IO and UI scheduler providers share a type, so only their position keeps them apart.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  public OnboardingPresenter_Factory(Provider<Analytics> analyticsProvider,
      Provider<UserSession> userSessionProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.userSessionProvider = userSessionProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public OnboardingPresenter get() {
    return new OnboardingPresenter(
        analyticsProvider.get(),
        userSessionProvider.get(),
        firebaseAuthProvider.get(),
        ioSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  public static OnboardingPresenter_Factory create(Provider<Analytics> analyticsProvider, Provider<UserSession> userSessionProvider, Provider<FirebaseAuth> firebaseAuthProvider, Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
    return new OnboardingPresenter_Factory(analyticsProvider, userSessionProvider, firebaseAuthProvider, ioSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * The same order applies here: ioScheduler before uiScheduler.
   */
  public static OnboardingPresenter newInstance(Analytics analytics, UserSession userSession,
      FirebaseAuth firebaseAuth, Scheduler ioScheduler, Scheduler uiScheduler) {
    return new OnboardingPresenter(analytics, userSession, firebaseAuth, ioScheduler, uiScheduler);
  }
}
