/*
 * Connects an anonymous account to Google and to e-mail, checking that the user id is kept. For
 * Google, setDeviceAccount picks the account, the connect button starts a sign-in for result, and
 * the test returns RESULT_OK to the screen. An address already registered must be refused with a
 * snackbar, leaving the user anonymous and on the screen; a new one must open the main screen. The
 * e-mail path runs SignUpActivity, hands its result back to ConnectAccountActivity and checks that
 * the stored user, traveler e-mail and active trip follow.
 */
package tech.drarivo.travelbudget.connect_account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Accounts
import tech.drarivo.travelbudget.authentication.SignUpActivity
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.model.Trip
import java.util.UUID

@RunWith(AppTestRunner::class)
class ConnectAccountTest {

    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() = Accounts.reset()

    @Test
    fun googleConnectKeepsTheAnonymousAccountAndRefusesATakenAddress() {
        val auth = FirebaseAuth.getInstance()
        val taken = "taken-${System.nanoTime()}@example.com"
        // Only registers the address so the first connect meets a taken one; signing out lets the
        // anonymous login follow.
        auth.createUserWithEmailAndPassword(taken, "12345678")
        auth.signOut()
        val uid = Accounts.logInAnonymously()
        val screen = Robolectric.buildActivity(ConnectAccountActivity::class.java).setup().get()

        fun connectGoogle(email: String) {
            GoogleSignInApi.setDeviceAccount(GoogleSignInAccount("g-${System.nanoTime()}", email))
            screen.findViewById<android.view.View>(R.id.google_sign_up_button).performClick()
            // The request is also queued as an ordinary started activity; popping that copy leaves
            // later peeks and nextStarted to what the screen starts after the result.
            val signIn = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).nextStartedActivity
            // An empty result Intent; the identity comes from the device account set above.
            shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
            shadowOf(Looper.getMainLooper()).idle()
        }

        connectGoogle(taken)
        val snackbar = screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect_account_error_conflict), snackbar.text.toString())
        // A refused connect must neither replace the anonymous user nor navigate anywhere.
        assertTrue(auth.currentUser!!.isAnonymous)
        assertNull(shadowOf(screen).peekNextStartedActivity())

        val email = "connect-${System.nanoTime()}@example.com"
        connectGoogle(email)
        assertEquals(MainActivity::class.java.name, Accounts.nextStarted(screen).component!!.className)
        // The same uid shows the anonymous account was upgraded, not replaced by a new one.
        assertEquals(uid, auth.currentUser!!.uid)
        assertFalse(auth.currentUser!!.isAnonymous)
        // The stored record is updated asynchronously, so this waits instead of reading once.
        Accounts.waitFor("the stored e-mail") { Accounts.storedUser(uid)?.email == email }
    }

    @Test
    fun emailConnectKeepsTheAnonymousAccountAndItsTrip() {
        val uid = Accounts.logInAnonymously()
        val tripId = UUID.randomUUID().toString()
        // The trip is stored under the anonymous uid so it can be found as the active trip after
        // connecting.
        Accounts.component.tripRepository().addTrip(uid, Trip(tripId, "Lisbon", "EUR", null, uid, null, null, null, false))
        val screen = Robolectric.buildActivity(ConnectAccountActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.email_sign_up_button).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult

        // Built from the request intent, so SignUpActivity sees the extras ConnectAccountActivity
        // set.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, request.intent).setup().get()
        val email = "connect-${System.nanoTime()}@example.com"
        signUp.findViewById<EditText>(R.id.input_email).setText(email)
        signUp.findViewById<EditText>(R.id.input_password).setText("12345678")
        signUp.findViewById<android.view.View>(R.id.button_signup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signUp.isFinishing)
        // SignUpActivity finishes while the user is still anonymous; the link happens only once
        // the connect screen gets its result.
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        // SignUpActivity's own result code and intent are passed back unchanged.
        shadowOf(screen).receiveResult(request.intent, shadowOf(signUp).resultCode, shadowOf(signUp).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(MainActivity::class.java.name, Accounts.nextStarted(screen).component!!.className)
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals(uid, user.uid)
        assertEquals(email, user.email)
        Accounts.waitFor("the stored e-mail") { Accounts.storedUser(uid)?.email == email }
        // The traveler record must carry the new e-mail as well as the user record.
        assertEquals(email, Accounts.storedUser(uid)!!.traveler!!.email)
        assertEquals(tripId, Accounts.component.tripRepository().getActiveTripSync(uid)!!.uid)
    }
}
