/*
 * Runs the onboarding screen's sign-in flows. Google sign-in and anonymous skip both authenticate
 * with FirebaseAuth first, then pass the Firebase user to signUpWithRealm. That method registers
 * the account through UserSession on the IO scheduler and reports back on the UI scheduler. Every
 * callback talks to the View given to bindView, so bindView must come before any other call.
 * unbindView cancels a pending registration but does not affect Firebase calls already in flight.
 */
package tech.drarivo.travelbudget.onboarding;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.authentication.ApiIsDownException;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.injection.application.IoScheduler;
import tech.drarivo.travelbudget.common.injection.application.UiScheduler;
import tech.drarivo.travelbudget.common.injection.view.PerView;

import timber.log.Timber;

@PerView
public class OnboardingPresenter {
  private final Analytics analytics;
  private final UserSession userSession;
  private final FirebaseAuth firebaseAuth;
  private final Scheduler ioScheduler;
  private final Scheduler uiScheduler;
  private View view;
  /**
   * Holds RxJava 1 subscriptions, so RxJava 2 disposables are wrapped before they are added.
   * clear() cancels them and leaves the composite usable after a later bindView.
   */
  private CompositeSubscription subscriptions = new CompositeSubscription();

  @Inject
  OnboardingPresenter(Analytics analytics,
      UserSession userSession,
      FirebaseAuth firebaseAuth,
      @IoScheduler Scheduler ioScheduler,
      @UiScheduler Scheduler uiScheduler) {
    this.analytics = analytics;
    this.userSession = userSession;
    this.firebaseAuth = firebaseAuth;
    this.ioScheduler = ioScheduler;
    this.uiScheduler = uiScheduler;
  }

  /**
   * Stores the view that every later callback reports to, and logs an intro-viewed event on each
   * call.
   */
  void bindView(View view) {
    this.view = view;
    analytics.trackViewedIntro();
  }

  void unbindView() {
    subscriptions.clear();
  }

  void logout() {
    userSession.logout();
    analytics.trackLogout(true);
  }

  void onEmailSignUpClicked() {
    view.startSignUpActivity();
  }

  void onGoogleSignUpComplete(GoogleSignInResult result) {
    GoogleSignInAccount signInAccount = result.getSignInAccount();
    // Needs both the account and its ID token; if either is missing, the loading dialog opened in
    // onGoogleSignUpClicked is closed and a generic error is shown.
    if (signInAccount != null && signInAccount.getIdToken() != null) {
      AuthCredential credential =
          GoogleAuthProvider.getCredential(signInAccount.getIdToken(), null);
      firebaseAuth.signInWithCredential(credential).addOnSuccessListener(authResult -> {
        // This flag later decides which analytics event fires and whether a failed registration
        // deletes the Firebase account.
        boolean isNewUser = authResult.getAdditionalUserInfo().isNewUser();
        FirebaseUser user = authResult.getUser();
        signUpWithRealm(user, user.getEmail(), isNewUser, false);
      }).addOnFailureListener(e -> {
        Timber.e(e);
        view.hideLoadingDialog();
        if (e instanceof FirebaseNetworkException) {
          view.showNetworkError();
        } else {
          view.showUnknownError();
        }
      });
    } else {
      view.hideLoadingDialog();
      view.showUnknownError();
    }
  }

  void onSkipSignUpClicked() {
    // Passing false hides the marketing choice, and anonymous sign-in starts whatever the
    // callback's value is.
    view.showOptInDialog(false, optedIn -> {
      signInAnonymously(false);
      return null;
    });
  }

  void signInAnonymously(boolean isAfterReset) {
    if (isAfterReset) {
      view.showLoadingAfterResetDialog();
    } else {
      view.showSkipSignUpLoadingDialog();
    }
    firebaseAuth.signInAnonymously().addOnSuccessListener(authResult -> {
      Timber.d("signInAnonymously:success");
      // Anonymous users are always registered as new, with the fixed email "anonymous", so the
      // existing-user check in signUpWithRealm never rejects them.
      signUpWithRealm(authResult.getUser(), "anonymous", true, true);
    }).addOnFailureListener(e -> {
      Timber.e(e, "signInAnonymously:failure");
      view.showUnknownError();
      view.hideSkipSignUpLoadingDialog();
    });
  }

  private void signUpWithRealm(FirebaseUser user,
      String email,
      boolean isNewUser,
      boolean isAnonymous) {
    Disposable signUpDisposable = userSession.signUp(user.getUid(), email, isNewUser, isAnonymous)
        .subscribeOn(ioScheduler)
        .observeOn(uiScheduler)
        .doOnError(Timber::e)
        .doOnTerminate(() -> {
          view.hideLoadingDialog();
          view.hideSkipSignUpLoadingDialog();
        })
        .subscribe(() -> {
          if (isAnonymous) {
            analytics.trackAnonymousSignUp(userSession.getCurrentUserId());
          } else if (isNewUser) {
            analytics.trackSignUp(userSession.getCurrentUserId(), "google");
          } else {
            analytics.trackLogin(userSession.getCurrentUserId());
          }
          // Example: a returning Google user (isNewUser false) whose record is missing from the
          // database gets a login event, is then logged out with trackLogout(false), and sees an
          // error instead of the home feed.
          if (!isNewUser && !userSession.getDoesUserExistInDatabase()) {
            analytics.trackLogout(false);
            userSession.logout();
            view.showUnknownError();
          } else {
            view.startHomeFeedActivity();
          }
        }, e -> {
          Timber.e(e);
          if (isNewUser) {
            // A new Firebase account is deleted before signing out, so a failed registration
            // leaves no half-created account; existing accounts are only signed out.
            user.delete().addOnCompleteListener(task -> firebaseAuth.signOut());
          } else {
            firebaseAuth.signOut();
          }
          if (e instanceof ApiIsDownException) {
            view.showApiIsDownError();
          } else {
            view.showUnknownError();
          }
        });
    // Wrapping the disposable lets unbindView cancel the registration, so its UI callbacks no
    // longer run after unbinding.
    subscriptions.add(Subscriptions.create(signUpDisposable::dispose));
  }

  void openLoginClicked() {
    view.startLoginActivity();
  }

  void onGoogleSignUpClicked() {
    view.showOptInDialog(true, optedIn -> {
      // The opt-in event fires only when the answer is true; the loading dialog and the Google
      // dialog open either way.
      if (optedIn) {
        analytics.trackMarketingOptIn();
      }
      view.showLoadingDialog();
      view.startGoogleSignUpDialog();
      return null;
    });
  }

  public interface OnConfirmSkipSignUpListener {
    void onConfirmSkipSignUpClicked();
  }

  interface View {
    void startGoogleSignUpDialog();

    void startHomeFeedActivity();

    void showUnknownError();

    void showApiIsDownError();

    void showNetworkError();

    void hideLoadingDialog();

    void showLoadingDialog();

    void startSignUpActivity();

    void startLoginActivity();

    void showSkipSignUpConfirmationDialog(OnConfirmSkipSignUpListener listener);

    void showSkipSignUpLoadingDialog();

    void hideSkipSignUpLoadingDialog();

    void showOptInDialog(boolean showMarketingOptIn, Function1<Boolean, Unit> onOptInResult);

    void showLoadingAfterResetDialog();
  }
}
