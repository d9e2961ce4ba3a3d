/*
 * Hosts the email sign-up screen and implements SignUpPresenter.View, turning presenter calls into
 * field errors, toasts, dialogs and navigation. onCreate inflates the layout, injects the
 * presenter, finds the fields and binds itself before wiring the button clicks, and onDestroy
 * unbinds. Intent extras set by start or startForCredential decide whether the login button is
 * shown, whether the opt-in dialog appears, and whether sign-up ends by handing an AuthCredential
 * back to the caller instead of creating an account.
 */
package tech.drarivo.travelbudget.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.jakewharton.rxbinding.view.RxView;

import io.smooch.ui.ConversationActivity;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.BaseActivity;
import tech.drarivo.travelbudget.common.deep_link.IntentUtilsKt;
import tech.drarivo.travelbudget.deeplinks.DeeplinkRoutesKt;
import tech.drarivo.travelbudget.onboarding.OptInDialog;
import tech.drarivo.travelbudget.util.ViewUtils;

public class SignUpActivity extends BaseActivity implements SignUpPresenter.View {

    /**
     * These keys are shared between the static launchers, the View callbacks that read them back,
     * and returnCredential and getCredential, so writer and reader must use the same constant.
     */
    private static final String KEY_RETURN_CREDENTIALS = "KEY_RETURN_CREDENTIALS";
    private static final String KEY_RESULT_CREDENTIAL = "KEY_RESULT_CREDENTIAL";
    private static final String KEY_ALLOW_LOGIN = "KEY_ALLOW_LOGIN";
    private static final String KEY_SHOW_OPT_IN_DIALOG = "KEY_SHOW_OPT_IN_DIALOG";
    /**
     * Passed by startForCredential and checked by getCredential to recognise the matching result.
     */
    private static final int REQUEST_CODE_CREDENTIAL = 1;

    @Inject SignUpPresenter presenter;

    private ProgressDialog progress;

    private TextInputLayout emailInputLayout;
    private TextInputLayout passwordInputLayout;
    private EditText emailEditText;
    private EditText passwordEditText;

    /**
     * Plain launch with no extras, so the defaults apply: login button shown, opt-in dialog shown,
     * and an account is created rather than a credential returned.
     */
    public static void start(Activity activity) {
        activity.startActivity(IntentUtilsKt.copyActionAndDataToNewIntent(activity, SignUpActivity.class));
    }

    /**
     * Launch for a result: hides the login button, skips the opt-in dialog and makes the presenter
     * hand back an email credential through returnCredential instead of creating an account.
     */
    public static void startForCredential(Activity activity) {
        Intent intent = IntentUtilsKt.copyActionAndDataToNewIntent(activity, SignUpActivity.class);
        intent.putExtra(KEY_ALLOW_LOGIN, false);
        intent.putExtra(KEY_RETURN_CREDENTIALS, true);
        intent.putExtra(KEY_SHOW_OPT_IN_DIALOG, false);
        activity.startActivityForResult(intent, REQUEST_CODE_CREDENTIAL);
    }

    /**
     * For the caller's onActivityResult: returns the credential only when the request code
     * matches, the result is RESULT_OK and data is present, and returns null otherwise, for
     * example when the user backs out with RESULT_CANCELED.
     */
    @Nullable
    public static AuthCredential getCredential(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_CREDENTIAL && resultCode == RESULT_OK && data != null) {
            return data.getParcelableExtra(KEY_RESULT_CREDENTIAL);
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Injection has to come before bindView below, because presenter stays null until then.
        getComponent().inject(this);

        Toolbar toolbar = findViewById(app.dailyspend.android.R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailInputLayout = findViewById(R.id.input_layout_email);
        emailEditText = findViewById(R.id.input_email);
        passwordInputLayout = findViewById(R.id.input_layout_password);
        passwordEditText = findViewById(R.id.input_password);

        presenter.bindView(this);

        RxView.clicks(findViewById(R.id.button_signup)).subscribe(aVoid -> presenter.onSignUpClicked());

        Button buttonLogin = findViewById(app.dailyspend.android.R.id.button_open_login);
        RxView.clicks(buttonLogin).subscribe(aVoid -> presenter.onOpenLoginClicked());
        String loginText = getString(R.string.signup_login);
        // The login word is formatted into the longer prompt, and the span assumes it ends the
        // string. For example, "Already have an account? Log in" (31 chars) with "Log in" (6
        // chars) gives start 25 and end 31.
        String text = getString(R.string.signup_have_an_account, loginText);
        int start = text.length() - loginText.length();
        int end = text.length();
        SpannableStringBuilder loginButtonText = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the heavy typeface from spreading to text inserted at
        // either edge of the span.
        loginButtonText.setSpan(new TypefaceSpan(getString(R.string.font_family_heavy)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        buttonLogin.setText(loginButtonText);

        // The default is true, so only a launch through startForCredential hides the button.
        if (!getIntent().getBooleanExtra(KEY_ALLOW_LOGIN, true)) {
            buttonLogin.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.unbindView();
        super.onDestroy();
    }

    @Override
    public boolean shouldReturnCredentials() {
        // Hides the keyboard here because the presenter calls this method right before it either
        // returns a credential or starts the Firebase request.
        ViewUtils.hideKeyboard(this);
        return getIntent().getBooleanExtra(KEY_RETURN_CREDENTIALS, false);
    }

    @Override
    public boolean shouldShowOptInDialog() {
        // The default is true; startForCredential sets it to false.
        return getIntent().getBooleanExtra(KEY_SHOW_OPT_IN_DIALOG, true);
    }

    @Override
    public String getEmail() {
        return emailEditText.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    /**
     * Turning error mode off clears the messages and the space reserved for them under both
     * fields.
     */
    @Override
    public void removeAllErrors() {
        emailInputLayout.setErrorEnabled(false);
        passwordInputLayout.setErrorEnabled(false);
    }


    @Override
    public void showEmailError() {
        emailInputLayout.setErrorEnabled(true);
        emailInputLayout.setError(getString(R.string.signup_error_invalid_email));
    }

    @Override
    public void showPasswordTooShortError() {
        passwordInputLayout.setErrorEnabled(true);
        passwordInputLayout.setError(getString(R.string.signup_error_short_password));
    }

    @Override
    public void showApiIsDownError() {
        // The dialog callback opens ConversationActivity; returning Unit.INSTANCE satisfies the
        // Kotlin function type.
        ApiDownDialog.Companion.show(getSupportFragmentManager(), () -> {
            ConversationActivity.show(this);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void showUnknownError() {
        IntentUtilsKt.showErrorToast(this, getString(R.string.unknown_error));
        ViewUtils.hideKeyboard(this);
    }

    /**
     * Put on the email field because the presenter calls this for a Firebase user collision,
     * meaning the email already has an account.
     */
    @Override
    public void showInvalidCredentialsError() {
        emailInputLayout.setErrorEnabled(true);
        emailInputLayout.setError(getString(R.string.signup_error_existing_email));
    }

    @Override
    public void startHomeFeedActivity() {
        DeeplinkRoutesKt.openDeepLinkOrMainActivity(this, true);
    }

    @Override
    public void showLoadingDialog() {
        // The guard prevents stacked dialogs, since the presenter may call this several times for
        // one sign-up: before signUp, inside it, and again on subscribe.
        if (progress == null || !progress.isShowing()) {
            progress = ProgressDialog.show(this, "", getString(R.string.signup_loading), true);
        }
    }

    @Override
    public void hideLoadingDialog() {
        // Does nothing when no dialog was ever shown or the dialog is already gone.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void startLoginActivity() {
        LoginActivity.start(this);
    }

    @Override
    public void showOptInDialog(Function1<Boolean, Unit> callback) {
        // The callback receives the user's choice, and the presenter continues sign-up inside it.
        OptInDialog.Companion.show(getSupportFragmentManager(), true, callback);
    }

    @Override
    public void returnCredential(AuthCredential authCredential) {
        // The credential travels under KEY_RESULT_CREDENTIAL, which getCredential reads back in
        // the caller; finish() closes this screen so the result is delivered.
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_CREDENTIAL, authCredential);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
