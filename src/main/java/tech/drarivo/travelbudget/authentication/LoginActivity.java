/*
 * Email and password login screen that acts as the passive view for LoginPresenter. It reads the
 * two input fields and forwards button clicks to the presenter. When the presenter asks, it shows
 * field errors, a progress dialog, a help snackbar or an API-down dialog. onCreate injects the
 * presenter, finds the views and binds itself before it subscribes to clicks, and onDestroy
 * unbinds so pending sign-up work is cleared. An optional ghost-login user ID travels in the
 * launching intent and is passed to the presenter once, on creation.
 */
package tech.drarivo.travelbudget.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding.view.RxView;

import io.smooch.ui.ConversationActivity;

import javax.inject.Inject;

import kotlin.Unit;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.BaseActivity;
import tech.drarivo.travelbudget.common.deep_link.IntentUtilsKt;
import tech.drarivo.travelbudget.deeplinks.DeeplinkRoutesKt;
import tech.drarivo.travelbudget.util.ViewUtils;

public class LoginActivity extends BaseActivity implements LoginPresenter.View {

    /**
     * Intent extra key for the ghost-login user ID. Whether the extra is present, not its value,
     * decides whether onGhostLogin is called.
     */
    private final static String KEY_GHOST_LOGIN_USER_ID = "KEY_GHOST_LOGIN_USER_ID";

    @Inject LoginPresenter presenter;

    private ProgressDialog progress;
    private EditText emailEditText;
    private EditText passwordEditText;
    private TextInputLayout emailInputLayout;
    private TextInputLayout passwordInputLayout;

    public static void start(Activity activity) {
        // The new intent is built by copyActionAndDataToNewIntent from the calling activity rather
        // than by a plain Intent.
        activity.startActivity(IntentUtilsKt.copyActionAndDataToNewIntent(activity, LoginActivity.class));
    }

    public static void start(Activity activity, String userId) {
        Intent intent = IntentUtilsKt.copyActionAndDataToNewIntent(activity, LoginActivity.class);
        intent.putExtra(KEY_GHOST_LOGIN_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Injection must come before presenter.bindView below, or presenter would still be null.
        getComponent().inject(this);

        Toolbar toolbar = findViewById(app.dailyspend.android.R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailInputLayout = findViewById(R.id.input_layout_email);
        emailEditText = findViewById(R.id.input_login_email);
        passwordInputLayout = findViewById(R.id.input_layout_password);
        passwordEditText = findViewById(R.id.input_login_password);

        // The view is bound before the click streams are subscribed, so a click never reaches a
        // presenter that has no view to report to.
        presenter.bindView(this);

        if (getIntent() != null && getIntent().hasExtra(KEY_GHOST_LOGIN_USER_ID)) {
            // getStringExtra can still return null if the extra was stored as null. The value is
            // passed on unchanged.
            presenter.onGhostLogin(getIntent().getStringExtra(KEY_GHOST_LOGIN_USER_ID));
        }

        RxView.clicks(findViewById(R.id.button_login)).subscribe(v -> presenter.onLoginClicked());
        RxView.clicks(findViewById(R.id.button_reset_password)).subscribe(v -> presenter.onResetPasswordClicked());
    }

    @Override protected void onDestroy() {
        presenter.unbindView();
        super.onDestroy();
    }

    @Override public String getEmail() { return emailEditText.getText().toString(); }

    @Override public String getPassword() { return passwordEditText.getText().toString(); }

    /**
     * The presenter calls this before each validation so that errors from an earlier attempt
     * disappear.
     */
    @Override public void removeAllErrors() {
        emailInputLayout.setErrorEnabled(false);
        passwordInputLayout.setErrorEnabled(false);
    }

    @Override public void showInvalidEmailError() {
        emailInputLayout.setErrorEnabled(true);
        emailInputLayout.setError(getString(R.string.login_error_email_invalid));
    }

    @Override public void showEmptyEmailError() {
        emailInputLayout.setErrorEnabled(true);
        emailInputLayout.setError(getString(R.string.login_error_username_empty));
    }

    @Override public void showEmptyPasswordError() {
        passwordInputLayout.setErrorEnabled(true);
        passwordInputLayout.setError(getString(R.string.login_error_password_empty));
    }

    @Override public void showUserDoesNotExistError() {
        emailInputLayout.setErrorEnabled(true);
        emailInputLayout.setError(getString(R.string.login_error_user_does_not_exist));
    }

    /**
     * Wrong credentials show under the password field, while an unknown user shows under the email
     * field. Each message sits under the field the user should change.
     */
    @Override public void showLoginError() {
        passwordInputLayout.setErrorEnabled(true);
        passwordInputLayout.setError(getString(R.string.login_error_username_or_password));
    }

    @Override public void showUnknownError() {
        // The snackbar offers a help action that opens the Smooch conversation screen. The
        // keyboard is hidden so it does not cover the snackbar.
        Snackbar.make(getView(), R.string.unknown_error, Snackbar.LENGTH_LONG)
                .setAction(R.string.common_help, view -> ConversationActivity.show(LoginActivity.this))
                .show();
        ViewUtils.hideKeyboard(this);
    }

    @Override public void startHomeFeedActivity() {

        // After login, navigation goes through the deep-link router instead of opening a fixed
        // activity.
        DeeplinkRoutesKt.openDeepLinkOrMainActivity(this, true);
    }

    @Override public void showLoadingDialog() {
        // Each call creates a new indeterminate, non-cancelable dialog and overwrites the stored
        // reference. hideLoadingDialog dismisses only the dialog stored last.
        progress = ProgressDialog.show(this, "",
                getString(R.string.login_loading), true);
    }

    @Override public void hideLoadingDialog() {
        // The null check covers a hide before any show, and isShowing avoids dismissing the same
        // dialog twice.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override public void startResetPasswordActivity() {
        ResetPasswordActivity.start(this);
    }

    @Override public void showApiIsDownError() {
        // The Kotlin callback must return Unit.INSTANCE. When the user triggers it, the Smooch
        // conversation screen opens.
        ApiDownDialog.Companion.show(getSupportFragmentManager(), () -> {
            ConversationActivity.show(LoginActivity.this);
            return Unit.INSTANCE;
        });
    }
}
