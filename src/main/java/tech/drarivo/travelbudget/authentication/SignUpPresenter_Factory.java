/*
 * Supplies SignUpPresenter to Dagger from five providers. get() draws one value from each and
 * passes them to the constructor in parameter order, so each call yields a new presenter; create
 * only stores providers, and newInstance takes ready values. The two Scheduler providers are told
 * apart only by position: the first fills ioScheduler and the second uiScheduler, matching the
 * constructor's @IoScheduler and @UiScheduler qualifiers. Swapping them would run UserSession work
 * on the UI scheduler and deliver its results off it.
 */
package tech.drarivo.travelbudget.authentication;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;

public final class SignUpPresenter_Factory implements Factory<SignUpPresenter> {
  private final Provider<UserSession> userSessionProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public SignUpPresenter_Factory(
      Provider<UserSession> userSessionProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.userSessionProvider = userSessionProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.analyticsProvider = analyticsProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public SignUpPresenter get() {
    return new SignUpPresenter(
        userSessionProvider.get(),
        firebaseAuthProvider.get(),
        analyticsProvider.get(),
        ioSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  public static SignUpPresenter_Factory create(
      Provider<UserSession> userSessionProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new SignUpPresenter_Factory(
        userSessionProvider,
        firebaseAuthProvider,
        analyticsProvider,
        ioSchedulerProvider,
        uiSchedulerProvider);
  }

  public static SignUpPresenter newInstance(
      UserSession userSession,
      FirebaseAuth firebaseAuth,
      Analytics analytics,
      Scheduler ioScheduler,
      Scheduler uiScheduler) {
    return new SignUpPresenter(userSession, firebaseAuth, analytics, ioScheduler, uiScheduler);
  }
}
