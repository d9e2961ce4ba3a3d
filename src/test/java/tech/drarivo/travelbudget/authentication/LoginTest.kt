package tech.drarivo.travelbudget.authentication

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Accounts
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.onboarding.OnboardingActivity

/** Job 2: log in by e-mail on a fresh install, and reset a password. */
@RunWith(AppTestRunner::class)
class LoginTest {

    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() = Accounts.reset()

    private fun FragmentActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun FragmentActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun FragmentActivity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun logInRefusesAWrongPasswordAndRestoresTheSyncedAccount() {
        val email = "login-${System.nanoTime()}@example.com"
        val uid = Accounts.signUp(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1").result!!.user!!.uid, email, false)
        val sync = Accounts.component.syncApiService()
        // The app's sync loop pushes every second; the first test of a run may start slowly.
        Accounts.waitFor("the user on the server", 15000) {
            sync.sendChangeSetEmitErrors(uid, 0L, mutableListOf()).blockingGet().resultMap.user.orEmpty().any { it.uid == uid }
        }
        Accounts.component.userSession().logout()
        assertNull(Accounts.storedUser(uid))

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        onboarding.click(R.id.button_open_login)
        val screen = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()
        screen.type(R.id.input_login_email, "nobody-${System.nanoTime()}@example.com")
        screen.type(R.id.input_login_password, "password1")
        screen.click(R.id.button_login)
        assertEquals(screen.getString(R.string.login_error_user_does_not_exist), screen.error(R.id.input_layout_email))

        screen.type(R.id.input_login_email, email)
        screen.type(R.id.input_login_password, "password2")
        screen.click(R.id.button_login)
        assertNull(screen.error(R.id.input_layout_email))
        assertEquals(screen.getString(R.string.login_error_username_or_password), screen.error(R.id.input_layout_password))
        assertNull(FirebaseAuth.getInstance().currentUser)

        screen.type(R.id.input_login_password, "password1")
        screen.click(R.id.button_login)
        assertEquals(MainActivity::class.java.name, Accounts.nextStarted(screen).component!!.className)
        assertEquals(uid, FirebaseAuth.getInstance().currentUser!!.uid)
        assertEquals(email, Accounts.storedUser(uid)!!.email)
    }

    @Test
    fun resetPasswordMailsAKnownAddressAndNamesAnUnknownOne() {
        val email = "reset-${System.nanoTime()}@example.com"
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1")
        FirebaseAuth.getInstance().signOut()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.button_reset_password)
        val screen = Robolectric.buildActivity(ResetPasswordActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        screen.type(R.id.input_email, "nobody-${System.nanoTime()}@example.com")
        screen.click(R.id.button_reset_password)
        assertEquals(screen.getString(R.string.reset_password_error_unknown_user), screen.error(R.id.input_layout_email))

        screen.type(R.id.input_email, email)
        screen.click(R.id.button_reset_password)
        assertNull(screen.error(R.id.input_layout_email))
        assertEquals(screen.getString(R.string.reset_password_success, email),
                screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertEquals(listOf(email), FirebaseAuth.getInstance().passwordResetEmails.filter { it == email })
    }
}
