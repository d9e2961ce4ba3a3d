/*
 * Drives the password-reset screen: the bound View supplies the email, FirebaseAuth is asked to
 * send a reset email, and the async Firebase listeners report success or failure back through the
 * View. bindView must run before onResetPasswordClicked, since the click handler reads from view
 * directly, and unbindView nulls view so late listener callbacks are dropped.
 */
package tech.drarivo.travelbudget.authentication;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import tech.drarivo.travelbudget.common.injection.view.PerView;

import timber.log.Timber;

@PerView
class ResetPasswordPresenter {

    private View view;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private final FirebaseAuth firebaseAuth;

    @Inject
    ResetPasswordPresenter(FirebaseAuth firebaseAuth) {
        this.firebaseAuth = firebaseAuth;
    }

    void bindView(View view) {
        this.view = view;
    }

    void unbindView() {
        subscriptions.clear();
        view = null;
    }

    void onResetPasswordClicked() {
        String email = view.getEmail();
        // An empty email is reported as an unknown user without contacting Firebase; any other
        // string, even a malformed one, is sent to sendPasswordResetEmail.
        if (email.isEmpty()) {
            view.showUnknownUserError();
        } else {
            view.showLoadingDialog();
            firebaseAuth.sendPasswordResetEmail(email)
                    .addOnSuccessListener(v -> {
                        // The Firebase task can finish after unbindView, so a null view means the
                        // screen is gone and the result is ignored.
                        if (view == null) {
                            return;
                        }
                        view.hideLoadingDialog();
                        view.removeAllErrors();
                        view.showPasswordResetMessage(email);
                    })
                    .addOnFailureListener(e -> {
                        // Logged before the null check, so failures are recorded even when the
                        // screen has already closed.
                        Timber.e(e);
                        if (view == null) {
                            return;
                        }
                        view.hideLoadingDialog();
                        view.removeAllErrors();
                        // Firebase reports a missing or disabled account with
                        // FirebaseAuthInvalidUserException, which is shown as the unknown-user
                        // error; every other failure, such as a network error, gets the generic
                        // message.
                        if (e instanceof FirebaseAuthInvalidUserException) {
                            view.showUnknownUserError();
                        } else {
                            view.showUnknownError();
                        }
                    });
        }
    }

    /**
     * Screen contract the presenter drives; Firebase task listeners added without an executor run
     * on the main thread, so these methods are called from it.
     */
    interface View {

        String getEmail();

        void showUnknownError();

        void showUnknownUserError();

        void showPasswordResetMessage(String email);

        void showLoadingDialog();

        void hideLoadingDialog();

        void removeAllErrors();
    }
}
