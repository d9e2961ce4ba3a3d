/*
 * Walks the three ways onboarding creates an account: skipping to an anonymous account, email
 * sign-up and Google sign-up. Each path is expected to end by starting MainActivity with a stored
 * user. Accounts resets sign-in and stored data before and after each test, and the click helper
 * idles the main looper so that work posted by a click has run before assertions. Started
 * activities are read from Robolectric's shadows and, where the flow goes on, built by hand from
 * the recorded intent. The skip test also checks that a screen destroyed during its sign-up starts
 * nothing.
 */
package tech.drarivo.travelbudget.onboarding

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.authentication.SignUpActivity
import tech.drarivo.travelbudget.common.Accounts
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.trip.NewTripActivity
import java.io.File

/** Job 2: the ways onboarding makes an account, each ending on the main screen. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingTest {

    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() = Accounts.reset()

    /**
     * The cast expects the launcher to route an install with no signed-in user to
     * OnboardingActivity.
     */
    private fun onboarding() = AppStartTest.startFrom(AppStartTest.launcherIntent()) as OnboardingActivity

    private fun FragmentActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun skipMakesAnAnonymousAccountAndTheMainScreenOffersTheFirstTrip() {
        val onboarding = onboarding()
        onboarding.click(R.id.button_skip_sign_up)
        Accounts.acceptOptIn(onboarding)
        val next = Accounts.nextStarted(onboarding)
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val user = FirebaseAuth.getInstance().currentUser!!
        assertTrue(user.isAnonymous)
        // The stored user is expected to carry the anonymous email, a non-empty category list and
        // a traveler with that same email, all filled in by the sign-up.
        val stored = Accounts.storedUser(user.uid)!!
        assertEquals("anonymous", stored.email)
        assertFalse(stored.categories.isNullOrEmpty())
        assertEquals("anonymous", stored.traveler!!.email)

        val main = AppStartTest.startFrom(next) as MainActivity
        // The fresh anonymous account has no trip, so the no-trip view shows and the add-entry
        // button stays hidden.
        Accounts.waitFor("the no-trip view") { main.findViewById<View>(R.id.view_no_account_yet).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.fab_add_transaction).visibility)
        AppStartTest.screenshot(main, File("target/shots/main-after-skip.png"))
        main.click(R.id.button_create_account)
        assertEquals(NewTripActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // A screen closed while its sign-up runs is let go: nothing is started from it. A write
        // transaction is held meanwhile, so the sign-up's first write waits until the screen is closed.
        val closed = Robolectric.buildActivity(OnboardingActivity::class.java).setup()
        // This thread's Realm write transaction holds Realm's write lock, so the sign-up's first
        // write blocks until cancelTransaction releases it; that keeps the sign-up unfinished
        // while the activity is torn down.
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        closed.get().click(R.id.button_skip_sign_up)
        Accounts.acceptOptIn(closed.get())
        // The activity is destroyed while the lock is still held, so the sign-up can only finish
        // after the screen is gone.
        closed.pause().stop().destroy()
        // Cancelling rather than committing leaves the database unchanged and releases the lock.
        realm.cancelTransaction()
        realm.close()
        val end = System.currentTimeMillis() + 3000
        // A fixed 3 s window of idling: success here means nothing happens, so there is no
        // condition to poll for.
        while (System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(shadowOf(closed.get()).peekNextStartedActivity())
    }

    @Test
    fun emailSignUpChecksAddressAndPasswordAndRefusesATakenAddress() {
        val onboarding = onboarding()
        onboarding.click(R.id.email_sign_up_button)
        val signUpIntent = shadowOf(onboarding).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, signUpIntent.component!!.className)
        // Robolectric only records the started intent, so the sign-up screen is built by hand from
        // that intent and gets its extras.
        val screen = Robolectric.buildActivity(SignUpActivity::class.java, signUpIntent).setup().get()
        val emailLayout = screen.findViewById<TextInputLayout>(R.id.input_layout_email)
        val passwordLayout = screen.findViewById<TextInputLayout>(R.id.input_layout_password)
        fun signUp(email: String, password: String) {
            screen.findViewById<EditText>(R.id.input_email).setText(email)
            screen.findViewById<EditText>(R.id.input_password).setText(password)
            screen.click(R.id.button_signup)
        }

        // A bad address with an eight-character password tests the email check on its own.
        signUp("not-an-address", "12345678")
        assertEquals(screen.getString(R.string.signup_error_invalid_email), emailLayout.error)
        // Seven characters are refused while eight are accepted below, and no opt-in dialog may
        // appear while a field is invalid.
        signUp("short-${System.nanoTime()}@example.com", "1234567")
        assertNull(emailLayout.error)
        assertEquals(screen.getString(R.string.signup_error_short_password), passwordLayout.error)
        assertNull(Accounts.optInDialog(screen))

        val taken = "taken-${System.nanoTime()}@example.com"
        // The address is registered directly with FirebaseAuth and then signed out, so the screen
        // meets an already-taken address while nobody is signed in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(taken, "12345678")
        FirebaseAuth.getInstance().signOut()
        signUp(taken, "12345678")
        Accounts.acceptOptIn(screen)
        assertEquals(screen.getString(R.string.signup_error_existing_email), emailLayout.error)
        // A refused address must start nothing, leaving the user on the sign-up screen.
        assertNull(shadowOf(screen).peekNextStartedActivity())

        val email = "signup-${System.nanoTime()}@example.com"
        signUp(email, "12345678")
        assertNull(passwordLayout.error)
        Accounts.acceptOptIn(screen)
        assertEquals(MainActivity::class.java.name, Accounts.nextStarted(screen).component!!.className)
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals(email, user.email)
        assertEquals(email, Accounts.storedUser(user.uid)!!.email)
    }

    @Test
    fun googleSignUpSignsTheDeviceAccountInAndOpensTheMainScreen() {
        val email = "google-${System.nanoTime()}@example.com"
        // setDeviceAccount sets the account that Google sign-in will report, under a unique id and
        // address.
        GoogleSignInApi.setDeviceAccount(GoogleSignInAccount("g-${System.nanoTime()}", email))
        val onboarding = onboarding()
        onboarding.click(R.id.google_sign_up_button)
        Accounts.acceptOptIn(onboarding)
        val signIn = shadowOf(onboarding).nextStartedActivityForResult
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, shadowOf(onboarding).nextStartedActivity.action)
        // Returns RESULT_OK to onboarding as the sign-in activity would; the account set by
        // setDeviceAccount is then expected to be the one signed in.
        shadowOf(onboarding).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())

        assertEquals(MainActivity::class.java.name, Accounts.nextStarted(onboarding).component!!.className)
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals(email, user.email)
        assertEquals(email, Accounts.storedUser(user.uid)!!.email)
    }
}
