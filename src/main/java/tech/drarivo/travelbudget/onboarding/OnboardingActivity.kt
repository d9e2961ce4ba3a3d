/*
 * Runs the sign-up choice screen. Each button click goes to the injected presenter, and the
 * presenter calls back through the View methods to show dialogs and errors or to open other
 * screens. In onCreate the presenter is injected first, then the Google authenticator is built,
 * and only then is the view bound and any logout requested, so presenter calls into this class
 * find both fields set. Google sign-in goes out through startActivityForResult and comes back in
 * onActivityResult to the authenticator, which passes its result to the presenter. One progress
 * field is shared by all loading dialogs, and the view is unbound in onDestroy.
 */
package tech.drarivo.travelbudget.onboarding

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TypefaceSpan
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import io.smooch.ui.ConversationActivity
import java.io.Serializable
import javax.inject.Inject
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.authentication.ApiDownDialog
import tech.drarivo.travelbudget.authentication.GoogleAuthenticator
import tech.drarivo.travelbudget.authentication.LoginActivity
import tech.drarivo.travelbudget.authentication.SignUpActivity
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.deep_link.copyActionAndDataToNewIntent
import tech.drarivo.travelbudget.common.dialogs.ConfirmationDialogFragment
import tech.drarivo.travelbudget.deeplinks.openDeepLinkOrMainActivity
import tech.drarivo.travelbudget.util.ViewUtils
import timber.log.Timber

class OnboardingActivity : BaseActivity(), OnboardingPresenter.View {

    @Inject
    lateinit var presenter: OnboardingPresenter

    /**
     * Set in onCreate; startGoogleSignUpDialog and onActivityResult read it, so either one running
     * before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var googleAuth: GoogleAuthenticator
    /**
     * Holds whichever loading dialog was shown last; both hide methods dismiss through this one
     * reference, whichever message it shows.
     */
    private var progress: ProgressDialog? = null

    companion object {

        private const val EXTRA_LOG_OUT = "EXTRA_LOG_OUT"

        /**
         * Opens onboarding in the caller's task with a fade instead of the default transition,
         * building the intent with copyActionAndDataToNewIntent on the caller.
         */
        fun startOnFirstPage(activity: Activity) {
            activity.startActivity(activity.copyActionAndDataToNewIntent(OnboardingActivity::class.java))
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        /**
         * Clears the existing task so onboarding becomes its only activity, and records whether
         * onCreate should ask the presenter to log out.
         */
        fun startInNewTaskOnLastPage(context: Context, logout: Boolean?) {
            val intent = Intent(context, OnboardingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The cast selects the putExtra overload that accepts a nullable value; a true Boolean
            // is read back by getBoolean, while null or false leads to no logout.
            intent.putExtra(EXTRA_LOG_OUT, logout as Serializable?)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // Must run before bindView and before any click, because presenter is lateinit and reading
        // it earlier throws.
        component.inject(this)
        setLoginButtonText()
        findViewById<MaterialButton>(R.id.google_sign_up_button).setOnClickListener { presenter.onGoogleSignUpClicked() }
        findViewById<MaterialButton>(R.id.email_sign_up_button).setOnClickListener { presenter.onEmailSignUpClicked() }
        findViewById<MaterialButton>(R.id.button_skip_sign_up).setOnClickListener { presenter.onSkipSignUpClicked() }
        findViewById<MaterialButton>(R.id.button_open_login).setOnClickListener { presenter.openLoginClicked() }
        // Google Play Services may prompt the user to install or update; a failed task only shows
        // an informational dialog, and sign-up stays reachable. The listener is scoped to this
        // activity.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
                .addOnCompleteListener(this, OnCompleteListener<Void> { task ->
                    if (!task.isSuccessful) {
                        showPlayServicesNeededDialog()
                    } else {
                        Timber.d("Play Services OKAY")
                    }
                })
        // Sign-in results go to the presenter, while errors are handled here. The loading dialog
        // is hidden first so the Google sign-up spinner does not stay over the error snackbar.
        googleAuth = object : GoogleAuthenticator(this@OnboardingActivity) {
            override fun onRegistrationComplete(result: GoogleSignInResult) {
                presenter.onGoogleSignUpComplete(result)
            }

            override fun onError() {
                hideLoadingDialog()
                showUnknownError()
            }
        }
        presenter.bindView(this)
        // Only an explicit true extra logs out, and this runs after bindView so the presenter
        // already has its view.
        if (intent.extras != null && intent.extras!!.getBoolean(EXTRA_LOG_OUT, false)) {
            presenter.logout()
        }
    }

    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    /**
     * Styles the trailing login word inside the button's sentence. Example: loginText "Log in" (6
     * chars) inside a 23-char message gives the span 17 to 23. The string resource must end with
     * the login text, or the wrong characters are styled.
     */
    private fun setLoginButtonText() {
        val loginText = getString(R.string.signup_login)
        val messageText = getString(R.string.signup_have_an_account, loginText)
        // The login text sits at the end of the message and is shown in the heavy font
        val spanStart = messageText.length - loginText.length
        val spanEnd = messageText.length
        val styledText = SpannableStringBuilder(messageText).apply {
            setSpan(TypefaceSpan(getString(R.string.font_family_heavy)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<MaterialButton>(R.id.button_open_login).text = styledText
    }

    private fun showPlayServicesNeededDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.common_error_play_services))
                .setPositiveButton(getString(R.string.common_ok))
                { dialog, _ -> dialog.dismiss() }
        builder.create().show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its requestCode; Google sign-in is started with
        // GoogleAuthenticator.RC_SIGN_IN.
        googleAuth.onActivityResult(requestCode, resultCode, data)
    }

    override fun showUnknownError() {
        Snackbar.make(findViewById(android.R.id.content), R.string.unknown_error, Snackbar.LENGTH_LONG).show()
        ViewUtils.hideKeyboard(this)
    }

    override fun showNetworkError() {
        showSnackbar(getString(R.string.no_internet_error), Snackbar.LENGTH_LONG)
    }

    override fun startSignUpActivity() {
        SignUpActivity.start(this)
    }

    override fun startLoginActivity() {
        LoginActivity.start(this)
    }

    override fun showLoadingDialog() {
        progress = ProgressDialog.show(this, "", getString(R.string.onboarding_google_signup_loading), true)
    }

    override fun hideLoadingDialog() {
        // Dismisses only a dialog that is showing, so a hide with no earlier show, or a repeated
        // hide, does nothing.
        if (progress != null && progress!!.isShowing) {
            progress!!.dismiss()
        }
    }

    override fun showSkipSignUpLoadingDialog() {
        progress = ProgressDialog.show(this, "", getString(R.string.onboarding_skip_signup_loading), true)
    }

    /**
     * Uses the same progress reference as hideLoadingDialog, so it dismisses whichever loading
     * dialog is current.
     */
    override fun hideSkipSignUpLoadingDialog() {
        if (progress != null && progress!!.isShowing) {
            progress!!.dismiss()
        }
    }

    /**
     * Has no hide method of its own; either hide method dismisses it through progress.
     */
    override fun showLoadingAfterResetDialog() {
        progress = ProgressDialog.show(this, "", getString(R.string.onboarding_login_after_reset_loading), true)
    }

    override fun showOptInDialog(showMarketingOptIn: Boolean, onOptInSuccess: (marketingOptIn: Boolean) -> Unit) {
        OptInDialog.show(supportFragmentManager, showMarketingOptIn, onOptInSuccess)
    }

    override fun showApiIsDownError() {
        // The dialog's action opens the Smooch conversation screen.
        ApiDownDialog.show(supportFragmentManager) {
            ConversationActivity.show(this)
        }
    }

    /**
     * Only confirming reaches the presenter's listener; cancelling leaves the dialog without a
     * callback.
     */
    override fun showSkipSignUpConfirmationDialog(onConfirmSkipSignUpListener: OnboardingPresenter.OnConfirmSkipSignUpListener) {
        ConfirmationDialogFragment.newInstance(
                getString(R.string.onboarding_skip_dialog_message),
                getString(R.string.onboarding_skip_dialog_confirm),
                getString(R.string.onboarding_skip_dialog_cancel),
                ConfirmationDialogFragment.OnConfirmClickListener { onConfirmSkipSignUpListener.onConfirmSkipSignUpClicked() }
        ).show(supportFragmentManager, ConfirmationDialogFragment::class.java.simpleName)
    }

    override fun startGoogleSignUpDialog() {
        startActivityForResult(googleAuth.signInIntent, GoogleAuthenticator.RC_SIGN_IN)
    }

    override fun startHomeFeedActivity() {
        openDeepLinkOrMainActivity(true)
    }

}
