/*
 * Drives email and password login behind LoginPresenter.View. onLoginClicked validates the fields
 * and signs in with Firebase Auth. On success it passes the Firebase user to loginWithRealm, which
 * signs the user up in UserSession on the IO scheduler and reports back on the UI scheduler. A
 * ghost-login ID stored through onGhostLogin replaces the Firebase UID in that sign-up. bindView
 * must run before any click handler, and unbindView cancels the sign-up work held in the
 * CompositeSubscription; the Firebase listeners are not held there.
 */
package tech.drarivo.travelbudget.authentication;

import android.util.Patterns;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.injection.application.IoScheduler;
import tech.drarivo.travelbudget.common.injection.application.UiScheduler;
import tech.drarivo.travelbudget.common.injection.view.PerView;

import timber.log.Timber;

@PerView
class LoginPresenter {

    /**
     * The presenter reaches the screen only through these calls and never touches Android views
     * itself.
     */
    interface View {
        void showInvalidEmailError();
        void showEmptyEmailError();
        void showUserDoesNotExistError();
        void showEmptyPasswordError();
        void showLoginError();
        void showUnknownError();
        String getEmail();
        String getPassword();
        void showLoadingDialog();
        void hideLoadingDialog();
        void startHomeFeedActivity();
        void startResetPasswordActivity();
        void removeAllErrors();
        void showApiIsDownError();
    }

    private final UserSession userSession;
    private final FirebaseAuth firebaseAuth;
    private final Analytics analytics;
    private final Scheduler ioScheduler;
    private final Scheduler uiScheduler;

    /**
     * Holds sign-up work so that unbindView can cancel it. clear() leaves the container usable for
     * later additions.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private View view;

    @Inject LoginPresenter(UserSession userSession,
                           FirebaseAuth firebaseAuth,
                           Analytics analytics,
                           @IoScheduler Scheduler ioScheduler,
                           @UiScheduler Scheduler uiScheduler) {
        this.userSession = userSession;
        this.firebaseAuth = firebaseAuth;
        this.analytics = analytics;
        this.ioScheduler = ioScheduler;
        this.uiScheduler = uiScheduler;
    }

    private boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    void bindView(View view) {
        this.view = view;
    }

    void unbindView() {
        subscriptions.clear();
    }

    void onLoginClicked() {
        String email = view.getEmail();
        String password = view.getPassword();

        // Errors are cleared first, and the checks stop at the first failure, so at most one field
        // error shows. For example, an empty email gives the empty-email error, not the
        // invalid-email one.
        view.removeAllErrors();
        if (email != null && email.isEmpty()) {
            view.showEmptyEmailError();
            return;
        }

        if (!isValidEmail(email)) {
            view.showInvalidEmailError();
            return;
        }

        if (password.isEmpty()) {
            view.showEmptyPasswordError();
            return;
        }

        // Both listeners dismiss this dialog. On success, loginWithRealm shows it again for the
        // sign-up step.
        view.showLoadingDialog();
        firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnSuccessListener(authResult -> {
                    view.hideLoadingDialog();
                    FirebaseUser user = authResult.getUser();
                    loginWithRealm(user.getUid(), user.getEmail());
                })
                .addOnFailureListener(e -> {
                    Timber.e(e);
                    // An invalid-user error goes under the email field and invalid credentials
                    // under the password field. Any other exception falls back to the generic
                    // snackbar.
                    if (e instanceof FirebaseAuthInvalidUserException) {
                        view.showUserDoesNotExistError();
                    } else if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        view.showLoginError();
                    } else {
                        view.showUnknownError();
                    }
                    view.hideLoadingDialog();
                });
    }

    private void loginWithRealm(String firebaseUserId, String firebaseUserEmail) {
        final String ghostLoginUserId = userSession.getGhostLoginUserId();
        // A ghost-login ID stored earlier takes precedence over the Firebase UID, but the email
        // always comes from Firebase.
        final String userId = ghostLoginUserId != null ? ghostLoginUserId : firebaseUserId;
        // Sign-up runs on the IO scheduler and its callbacks run on the UI scheduler. The dialog
        // shows on subscribe and hides on both completion and error.
        Disposable signUpDisposable = userSession.signUp(userId, firebaseUserEmail, false, false)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .doOnSubscribe(disposable -> view.showLoadingDialog())
                .doOnTerminate(() -> view.hideLoadingDialog())
                .subscribe(
                        () -> {
                            analytics.trackLogin(userSession.getCurrentUserId());

                            // If sign-up completes but the user is not in the database, the logout
                            // is tracked with false, the session is logged out, and a generic
                            // error is shown instead of opening the home screen.
                            if (userSession.getDoesUserExistInDatabase()) {
                                view.startHomeFeedActivity();
                            } else {
                                analytics.trackLogout(false);
                                userSession.logout();
                                view.showUnknownError();
                            }
                        },
                        (e) -> {
                            Timber.e(e);
                            // Every sign-up error also signs out of Firebase, so a failed sign-up
                            // leaves no Firebase session behind.
                            firebaseAuth.signOut();

                            if (e instanceof ApiIsDownException) {
                                view.showApiIsDownError();
                            } else {
                                view.showUnknownError();
                            }
                        });
        // The RxJava 2 Disposable is wrapped as an RxJava 1 Subscription so it can join the
        // composite and be disposed by unbindView.
        subscriptions.add(Subscriptions.create(signUpDisposable::dispose));
    }

    void onResetPasswordClicked() {
        view.startResetPasswordActivity();
    }

    public void onGhostLogin(String userId) {
        // This only stores the ID in the session. In the code shown, it takes effect at the next
        // successful Firebase sign-in, in loginWithRealm.
        userSession.setGhostLoginUserId(userId);
        Timber.d("Doing ghost login for userId: %s", userId);
    }

}
