/*
 * Password-reset screen that acts as the view for ResetPasswordPresenter. It reads a single email
 * field and forwards taps on the reset button to the presenter. When asked, it shows an
 * unknown-user error, a progress dialog, and error or confirmation snackbars. onCreate injects the
 * presenter and finds the views before binding, and onDestroy unbinds the presenter.
 */
package tech.drarivo.travelbudget.authentication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding.view.RxView;

import javax.inject.Inject;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.BaseActivity;
import tech.drarivo.travelbudget.util.ViewUtils;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordPresenter.View {

    @Inject ResetPasswordPresenter presenter;

    private ProgressDialog progress;
    private EditText emailEditText;
    private TextInputLayout emailInputLayout;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ResetPasswordActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // Injection must come before bindView below, or presenter would still be null.
        getComponent().inject(this);

        Toolbar toolbar = findViewById(app.dailyspend.android.R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailInputLayout = findViewById(R.id.input_layout_email);
        emailEditText = findViewById(R.id.input_email);

        presenter.bindView(this);

        RxView.clicks(findViewById(R.id.button_reset_password))
                .subscribe(v -> presenter.onResetPasswordClicked());
    }

    @Override protected void onDestroy() {
        presenter.unbindView();
        super.onDestroy();
    }

    @Override public String getEmail() { return emailEditText.getText().toString(); }

    @Override public void removeAllErrors() {
        emailInputLayout.setErrorEnabled(false);
    }

    @Override public void showUnknownError() {
        // Snackbars attach to the window's content view, and the keyboard is hidden so it does not
        // cover them.
        Snackbar.make(findViewById(android.R.id.content), R.string.unknown_error, Snackbar.LENGTH_LONG).show();
        ViewUtils.hideKeyboard(this);
    }

    @Override public void showLoadingDialog() {
        // Any dialog still showing is dismissed before a new one is created, so repeated calls do
        // not leave an earlier dialog on screen with its reference lost.
        hideLoadingDialog();
        progress = ProgressDialog.show(this, "",
                getString(R.string.reset_password_loading), true);
    }

    @Override public void hideLoadingDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override public void showUnknownUserError() {
        // The message appears under the email field, and removeAllErrors disables it again.
        emailInputLayout.setError(getString(R.string.reset_password_error_unknown_user));
    }

    @Override public void showPasswordResetMessage(String email) {
        // The email is passed as the format argument, so the confirmation names the address the
        // presenter supplied.
        String successMessage = getString(R.string.reset_password_success, email);
        Snackbar.make(findViewById(android.R.id.content), successMessage, Snackbar.LENGTH_LONG).show();
        ViewUtils.hideKeyboard(this);
    }
}
