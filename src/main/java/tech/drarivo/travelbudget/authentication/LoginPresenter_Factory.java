/*
 * Builds LoginPresenter objects for Dagger from five providers. get() reads every provider and
 * passes the values to the package-private constructor through newInstance, so each call makes a
 * new presenter. create wraps providers into a factory, while newInstance builds from values
 * already in hand. The two Scheduler providers have the same type, so only their position tells
 * them apart.
 */
package tech.drarivo.travelbudget.authentication;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<UserSession> userSessionProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public LoginPresenter_Factory(Provider<UserSession> userSessionProvider,
      Provider<FirebaseAuth> firebaseAuthProvider, Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
    this.userSessionProvider = userSessionProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.analyticsProvider = analyticsProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public LoginPresenter get() {
    // Argument order matters: the fourth provider must supply the IO scheduler and the fifth the
    // UI scheduler. If they were swapped, sign-up work would run on the UI scheduler and its
    // callbacks on the IO scheduler.
    return newInstance(userSessionProvider.get(), firebaseAuthProvider.get(), analyticsProvider.get(), ioSchedulerProvider.get(), uiSchedulerProvider.get());
  }

  public static LoginPresenter_Factory create(Provider<UserSession> userSessionProvider,
      Provider<FirebaseAuth> firebaseAuthProvider, Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
    return new LoginPresenter_Factory(userSessionProvider, firebaseAuthProvider, analyticsProvider, ioSchedulerProvider, uiSchedulerProvider);
  }

  public static LoginPresenter newInstance(UserSession userSession, FirebaseAuth firebaseAuth,
      Analytics analytics, Scheduler ioScheduler, Scheduler uiScheduler) {
    return new LoginPresenter(userSession, firebaseAuth, analytics, ioScheduler, uiScheduler);
  }
}
