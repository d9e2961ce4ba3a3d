/*
 * Links an additional credential, from Google sign-in or email sign-up, onto the current Firebase
 * user and reports progress and outcome to a View. Clicks only ask the view to launch a flow, and
 * both completion callbacks end in linkWithUser. On success it restarts sync, records analytics,
 * updates the stored email and navigates home. On failure it maps the exception to a message.
 * bindView must be called before any other method, and unbindView disposes the pending email
 * update.
 */
package tech.drarivo.travelbudget.connect_account

import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.repositories.TravelerRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import tech.drarivo.travelbudget.sync.DatabaseObserver
import tech.drarivo.travelbudget.sync.SyncService

import timber.log.Timber

@PerView
class ConnectAccountPresenter @Inject constructor(
    private val analytics: Analytics,
    private val firebaseAuth: FirebaseAuth,
    private val userRepository: UserRepository,
    private val travelerRepository: TravelerRepository,
    private val databaseObserver: DatabaseObserver,
    private val syncService: SyncService
) {
    /**
     * Holds the background email update, and clear() disposes it while leaving the container
     * reusable.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Set by bindView; calling any method that uses it before then throws.
     */
    private lateinit var view: View

    fun bindView(view: View) {
        this.view = view
    }

    fun unbindView() {
        subscriptions.clear()
    }

    fun onGoogleSignUpClicked() {
        view.startGoogleSignUpDialog()
    }

    fun onEmailSignUpClicked() {
        view.startSignUpActivity()
    }

    fun onEmailSignUpComplete(credential: AuthCredential) {
        linkWithUser(credential)
    }

    fun onGoogleSignUpComplete(result: GoogleSignInResult) {
        val account = result.signInAccount
        // A missing account or a null ID token shows an error without ever having opened the
        // loading dialog.
        if (account?.idToken != null) {
            // Only the ID token is used; the access token argument is null.
            val credential = GoogleAuthProvider.getCredential(account.idToken!!, null)
            linkWithUser(credential)
        } else {
            view.showUnknownError()
        }
    }

    private fun linkWithUser(credential: AuthCredential) {
        view.showLoadingDialog()
        // Requires a signed-in Firebase user; the dialog stays up until one of the listeners below
        // hides it.
        firebaseAuth.currentUser!!.linkWithCredential(credential)
            .addOnSuccessListener { result ->
                startSync()

                // The email may be null, and it is passed through to the repositories as is.
                val id = result.user!!.uid
                val email = result.user!!.email
                analytics.trackSignUp(id, "connected account")
                // The opt-in is read from the view only after linking succeeds.
                if (view.marketingOptIn) analytics.trackMarketingOptIn()

                // Runs in the background, so navigation below does not wait for it, and its errors
                // are only logged.
                updateUserEmail(id, email)
                view.hideLoadingDialog()
                view.showAccountConnectedMessage()
                view.startHomeFeedAcitivity()
            }
            .addOnFailureListener { e ->
                Timber.e(e, "failed to connect account")
                view.hideLoadingDialog()
                // Network and collision failures show their own message. Any other failure shows
                // a generic error.
                when (e) {
                    is FirebaseNetworkException -> view.showNetworkError()
                    is FirebaseAuthUserCollisionException -> view.showConflictError()
                    else -> view.showUnknownError()
                }
            }
    }

    private fun startSync() {
        // Sync state is reset and everything is marked before the observers start.
        syncService.clearAndMarkAllForSync()
        databaseObserver.observeAll()
    }

    private fun updateUserEmail(userId: String, email: String?) {
        subscriptions.add(
            userRepository.updateUserEmail(userId, email)
                .andThen(travelerRepository.updateTravelerEmail(userId, email))
                .subscribe({}, { e -> Timber.e(e, "Couldn't update email") })
        )
    }

    /**
     * Contract the activity implements; the presenter drives all dialogs, messages and navigation
     * through it.
     */
    interface View {
        val marketingOptIn: Boolean
        fun showUnknownError()
        fun startGoogleSignUpDialog()
        fun showNetworkError()
        fun showConflictError()
        fun startSignUpActivity()
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun showAccountConnectedMessage()
        fun startHomeFeedAcitivity()
    }
}
