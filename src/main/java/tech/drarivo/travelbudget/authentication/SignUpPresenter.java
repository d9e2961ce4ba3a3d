/*
 * Runs email sign-up: onSignUpClicked validates input read from the View and can wait for the
 * marketing opt-in dialog. Then signUp either returns an email credential to the View or creates a
 * Firebase account and registers it with UserSession on the IO scheduler. If that second step
 * fails, the new Firebase user is deleted and signed out, so the account does not stay
 * half-created. bindView must come before any click, and unbindView disposes pending UserSession
 * work.
 */
package tech.drarivo.travelbudget.authentication;

import android.util.Patterns;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.subscriptions.CompositeSubscription;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.injection.application.IoScheduler;
import tech.drarivo.travelbudget.common.injection.application.UiScheduler;
import tech.drarivo.travelbudget.common.injection.view.PerView;

import timber.log.Timber;

@PerView
class SignUpPresenter {

    private View view;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Holds the subscription to UserSession.signUp so unbindView can cancel it when the screen
     * goes away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final UserSession userSession;
    private final FirebaseAuth firebaseAuth;
    private final Analytics analytics;
    private final Scheduler ioScheduler;
    private final Scheduler uiScheduler;

    @Inject
    SignUpPresenter(UserSession userSession, FirebaseAuth firebaseAuth, Analytics analytics, @IoScheduler Scheduler ioScheduler, @UiScheduler Scheduler uiScheduler) {
        this.userSession = userSession;
        this.firebaseAuth = firebaseAuth;
        this.analytics = analytics;
        this.ioScheduler = ioScheduler;
        this.uiScheduler = uiScheduler;
    }

    void bindView(View view) {
        this.view = view;
    }

    void unbindView() {
        subscriptions.clear();
        disposables.clear();
    }

    /**
     * Checks run email first, so a bad email hides any password error; removeAllErrors clears
     * messages left from the previous attempt.
     */
    void onSignUpClicked() {
        String email = view.getEmail();
        String password = view.getPassword();
        view.removeAllErrors();
        if (isValidEmail(email)) {
            if (isPasswordValid(password)) {
                if (view.shouldShowOptInDialog()) {
                    // Sign-up goes ahead in the callback whatever the choice, and opting in only
                    // adds the analytics event; returning null satisfies the Kotlin function's
                    // Unit result.
                    view.showOptInDialog(optIn -> {
                        if (optIn) {
                            analytics.trackMarketingOptIn();
                        }
                        view.showLoadingDialog();
                        signUp(email, password);
                        return null;
                    });
                } else {
                    view.showLoadingDialog();
                    signUp(email, password);
                }
            } else {
                view.showPasswordTooShortError();
            }
        } else {
            view.showEmailError();
        }
    }

    /**
     * The work runs on ioScheduler and results arrive on uiScheduler, so the View calls in the
     * subscriber happen on the UI thread. The dialog is shown on subscribe and hidden in
     * doFinally, which runs on success, error or dispose.
     */
    private Completable signUpWithRealm(String userId, String email) {
        return userSession.signUp(userId, email, true, false)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .doOnSubscribe(disposable -> view.showLoadingDialog())
                .doFinally(() -> view.hideLoadingDialog());
    }

    private void signUp(String email, String password) {
        view.showLoadingDialog();
        // In credential mode no account is created here; the caller gets an EmailAuthProvider
        // credential built from the same email and password.
        if (view.shouldReturnCredentials()) {
            AuthCredential credential = EmailAuthProvider.getCredential(email, password);
            view.returnCredential(credential);
        } else {
            firebaseAuth.createUserWithEmailAndPassword(email, password)
                    .addOnSuccessListener(authResult -> {
                        FirebaseUser user = authResult.getUser();
                        disposables.add(signUpWithRealm(user.getUid(), user.getEmail()).subscribe(
                                () -> {
                                    // The tracked id is read from userSession after its sign-up
                                    // completes, not taken from the Firebase uid.
                                    analytics.trackSignUp(userSession.getCurrentUserId(), "email");
                                    view.startHomeFeedActivity();
                                },
                                e -> {
                                    // Rolls back the Firebase account after the UserSession step
                                    // fails; signOut runs once the delete completes, whether the
                                    // delete succeeded or not.
                                    user.delete().addOnCompleteListener(task -> firebaseAuth.signOut());
                                    Timber.e(e);
                                    // ApiIsDownException gets a dialog that can open a
                                    // conversation screen; every other error gets a toast.
                                    if (e instanceof ApiIsDownException) {
                                        view.showApiIsDownError();
                                    } else {
                                        view.showUnknownError();
                                    }
                                }));
                    })
                    .addOnFailureListener(e -> {
                        Timber.e(e);
                        view.hideLoadingDialog();
                        // A collision means the email is already registered, so the message goes
                        // on the email field. Other failures, such as a weak password or no
                        // network, get the generic message.
                        if (e instanceof FirebaseAuthUserCollisionException) {
                            view.removeAllErrors();
                            view.showInvalidCredentialsError();
                        } else {
                            view.showUnknownError();
                        }
                    });
        }
    }

    private boolean isPasswordValid(String password) {
        // Length is the only rule, at least 8 characters: "abcdefg" (7) fails and "abcdefgh" (8)
        // passes.
        return password.length() > 7;
    }

    private boolean isValidEmail(String email) {
        // Uses Android's Patterns.EMAIL_ADDRESS; null and empty strings fail.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    void onOpenLoginClicked() {
        view.startLoginActivity();
    }

    interface View {

        String getEmail();
        String getPassword();
        boolean shouldReturnCredentials();
        boolean shouldShowOptInDialog();

        void removeAllErrors();

        void showEmailError();

        void showPasswordTooShortError();

        void showApiIsDownError();

        void showUnknownError();

        void showInvalidCredentialsError();

        void startHomeFeedActivity();

        void showLoadingDialog();

        void hideLoadingDialog();

        void startLoginActivity();

        void showOptInDialog(Function1<Boolean, Unit> callback);

        void returnCredential(AuthCredential authCredential);
    }
}
