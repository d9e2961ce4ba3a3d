/*
 * Screen that lets the signed-in user attach a Google or email sign-up to their account, serving
 * as the passive view for ConnectAccountPresenter. Button clicks go to the presenter, which calls
 * back here to launch the Google sign-in intent or the sign-up activity. Their results arrive in
 * onActivityResult, are turned into credentials and handed back to the presenter. The presenter
 * then drives the progress dialog, messages and navigation through the View methods below. The
 * presenter is injected and bound in onCreate and unbound in onDestroy.
 */
package tech.drarivo.travelbudget.connect_account

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.material.snackbar.Snackbar

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_connect_account.*

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.authentication.GoogleAuthenticator
import tech.drarivo.travelbudget.authentication.SignUpActivity
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.deep_link.showInfoToast
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.util.ViewUtils

class ConnectAccountActivity : BaseActivity(), ConnectAccountPresenter.View {

    @Inject
    lateinit var presenter: ConnectAccountPresenter
    private lateinit var googleAuth: GoogleAuthenticator

    private var progress: ProgressDialog? = null

    /**
     * Read from the checkbox each time it is asked for, so the presenter sees the box's state at
     * the moment linking succeeds, not when the screen opened.
     */
    override val marketingOptIn: Boolean
        get() = check_box_marketing.isChecked

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ConnectAccountActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_account)
        // Injection must come before anything below touches the lateinit presenter.
        getComponent().inject(this)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        google_sign_up_button.setOnClickListener { presenter.onGoogleSignUpClicked() }
        email_sign_up_button.setOnClickListener { presenter.onEmailSignUpClicked() }

        // A Google failure can arrive before any dialog was shown, which hideLoadingDialog
        // tolerates because progress may still be null.
        googleAuth = object : GoogleAuthenticator(this) {
            override fun onRegistrationComplete(result: GoogleSignInResult) {
                presenter.onGoogleSignUpComplete(result)
            }

            override fun onError() {
                hideLoadingDialog()
                showUnknownError()
            }
        }

        // Bound last, after the view is fully set up, since the presenter calls back into it
        // through a lateinit field.
        presenter.bindView(this)
    }

    /**
     * Dismissing here keeps the progress dialog from outliving its window when the activity is
     * destroyed mid-request.
     */
    override fun onDestroy() {
        presenter.unbindView()
        hideLoadingDialog()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to both flows, and only a non-null email credential is forwarded
        // to the presenter.
        googleAuth.onActivityResult(requestCode, resultCode, data)
        val credential = SignUpActivity.getCredential(requestCode, resultCode, data)
        if (credential != null) {
            presenter.onEmailSignUpComplete(credential)
        }
    }

    override fun showUnknownError() {
        val contentView = findViewById<View>(android.R.id.content)
        Snackbar.make(contentView, R.string.unknown_error, Snackbar.LENGTH_LONG).show()
        ViewUtils.hideKeyboard(this)
    }

    override fun startGoogleSignUpDialog() {
        startActivityForResult(googleAuth.signInIntent, GoogleAuthenticator.RC_SIGN_IN)
    }

    override fun showNetworkError() {
        showSnackbar(
            getString(R.string.no_internet_error),
            Snackbar.LENGTH_LONG
        )
    }

    override fun showConflictError() {
        showSnackbar(
            getString(R.string.connect_account_error_conflict),
            Snackbar.LENGTH_LONG
        )
    }

    override fun startSignUpActivity() {
        SignUpActivity.startForCredential(this)
    }

    override fun showLoadingDialog() {
        // Indeterminate dialog with an empty title; the reference is kept so hideLoadingDialog can
        // dismiss it.
        progress = ProgressDialog.show(this, "", getString(R.string.connect_account_loading), true)
    }

    override fun hideLoadingDialog() {
        // Does nothing when no dialog has been shown yet or it is already dismissed.
        progress?.takeIf { it.isShowing }?.dismiss()
    }

    override fun showAccountConnectedMessage() {
        val message = getString(R.string.connect_account_success)
        showInfoToast(this, message)
    }

    override fun startHomeFeedAcitivity() {
        // Clears the back stack, so pressing back from home does not return to this screen.
        MainActivity.startWithoutBackStack(this)
    }
}
