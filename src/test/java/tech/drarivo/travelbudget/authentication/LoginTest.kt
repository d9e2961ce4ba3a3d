/*
 * Drives e-mail login and password reset through the real screens against the sync server started
 * by AppTestRunner. The first test signs a new Firebase user up through UserSession, adds a trip
 * and an entry, and waits until the server holds both. It then logs out with an edit still pending
 * and logs back in through onboarding and LoginActivity, checking the unknown-address and
 * wrong-password errors, the main-thread exceptions and the requests seen meanwhile, and that the
 * entry restored from the server is the pushed one. The local helpers drive views by id, and click
 * idles the main looper so the outcome is visible to the next assertion.
 */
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
import java.util.Date
import java.util.UUID
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import io.realm.Realm
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Accounts
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.find
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.onboarding.OnboardingActivity
import tech.drarivo.travelbudget.util.DateUtils

/** Job 2: log in by e-mail on a fresh install and after a logout in the same run, and reset a password. */
@RunWith(AppTestRunner::class)
class LoginTest {

    /**
     * Resetting on both sides means each test starts signed out with an empty database, whatever
     * ran before it.
     */
    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() = Accounts.reset()

    /**
     * Only sets the text; nothing reads it until a later click.
     */
    private fun FragmentActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun FragmentActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Runs the work the click posted to the main thread, such as Rx results, before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Null when the layout shows no error; otherwise a String, so it compares with getString.
     */
    private fun FragmentActivity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun logInRefusesAWrongPasswordAndRestoresTheSyncedAccount() {
        // Reset signs out but deletes no Firebase user, so a fresh address is needed on every run.
        val email = "login-${System.nanoTime()}@example.com"
        // Passing false makes this a non-anonymous sign-up; Accounts.signUp waits until
        // UserSession's chain completes.
        val uid = Accounts.signUp(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1").result!!.user!!.uid, email, false)
        // Used only to ask the server directly what it holds for this user.
        val sync = Accounts.component.syncApiService()
        val trip = Trip(UUID.randomUUID().toString(), "Lisbon", "EUR", null, uid)
        Accounts.component.tripRepository().addTrip(uid, trip)
        // 4200 minor units of EUR, i.e. 42.00; the category is the first one in the database, so
        // its survival through the round trip can be checked at the end.
        val entry = Transaction(UUID.randomUUID().toString(), 4200L, "EUR", 4200L, "EUR", "lunch",
                DateUtils.getDateStringYearMonthDay(Date()), Date(), Realm.getDefaultInstance().where(Category::class.java).findFirst(),
                tripId = trip.uid, accessId = uid)
        Accounts.component.transactionRepository().addTransaction(entry)
        // The app's sync loop pushes every second; the first test of a run may start slowly.
        Accounts.waitFor("the user and the entry on the server", 15000) {
            // An empty change set from time 0 returns the server's records; the wait ends only
            // once both the user and this entry are there, with a missing list counted as empty.
            sync.sendChangeSetEmitErrors(uid, 0L, mutableListOf()).blockingGet().resultMap
                    .let { it.user.orEmpty().any { it.uid == uid } && it.transaction.orEmpty().any { it.uid == entry.uid } }
        }
        // The requests the sync server gets, from the app's HTTP log; and what the main thread throws.
        val requests = mutableListOf<String>()
        // Request lines of the HTTP log begin with "--> "; response lines are ignored.
        val httpLog = object : Handler() {
            override fun publish(record: LogRecord) { if (record.message.startsWith("--> ")) requests += record.message }
            override fun flush() {}
            override fun close() {}
        }
        // The root logger receives records from every logger, including the app's HTTP log.
        Logger.getLogger("").addHandler(httpLog)
        val uncaught = mutableListOf<Throwable>()
        // Collected rather than thrown, so an error raised by the old session after logout fails
        // the test at the end.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        // An edit just before logging out leaves a change on its way through the database observer.
        Accounts.component.transactionRepository().addTransaction(entry.apply { notes = "dinner" })
        Accounts.component.userSession().logout()
        // Logout must remove the stored user record at once, not on a later pass.
        assertNull(Accounts.storedUser(uid))

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        onboarding.click(R.id.button_open_login)
        // Built from the intent onboarding started, so LoginActivity gets the same extras as in
        // the app.
        val screen = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()
        // A never-created address must produce the does-not-exist error on the e-mail field.
        screen.type(R.id.input_login_email, "nobody-${System.nanoTime()}@example.com")
        screen.type(R.id.input_login_password, "password1")
        screen.click(R.id.button_login)
        assertEquals(screen.getString(R.string.login_error_user_does_not_exist), screen.error(R.id.input_layout_email))

        screen.type(R.id.input_login_email, email)
        screen.type(R.id.input_login_password, "password2")
        screen.click(R.id.button_login)
        // For a known address with a wrong password the error moves to the password field and the
        // e-mail error is cleared.
        assertNull(screen.error(R.id.input_layout_email))
        assertEquals(screen.getString(R.string.login_error_username_or_password), screen.error(R.id.input_layout_password))
        assertNull(FirebaseAuth.getInstance().currentUser)

        // Longer than the sync loop's one-second poll: the old session's loop would have sent by now.
        Thread.sleep(1500)
        screen.type(R.id.input_login_password, "password1")
        // Checked before the correct login, so any request carrying this user id could only have
        // come from the logged-out session.
        assertEquals(emptyList<String>(), requests.filter { "userId=$uid" in it })
        screen.click(R.id.button_login)
        // Sign-in and restore finish asynchronously; nextStarted waits for the started intent.
        val next = Accounts.nextStarted(screen)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(uid, FirebaseAuth.getInstance().currentUser!!.uid)
        // The user record is recreated from the server's copy.
        assertEquals(email, Accounts.storedUser(uid)!!.email)
        // The entry came back from the sync server, as pushed before the edit.
        assertEquals(listOf(entry.uid to "lunch"), Accounts.component.transactionRepository().getTransactionsSync(trip.uid!!).map { it.uid to it.notes })
        // The main screen shows it in the feed, with its category.
        val main = AppStartTest.startFrom(next)
        Accounts.waitFor("the entry in the feed") { find(main.window.decorView, TextView::class.java).any { it.text.toString() == "lunch" } }
        assertEquals(entry.category!!.uid, Accounts.component.transactionRepository().getSync(entry.uid!!).category?.uid)
        // Detached so later tests' log records are not added to this list.
        Logger.getLogger("").removeHandler(httpLog)
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun resetPasswordMailsAKnownAddressAndNamesAnUnknownOne() {
        val email = "reset-${System.nanoTime()}@example.com"
        // The account exists only so the second attempt targets a known address; signing out lets
        // LoginActivity open signed out.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1")
        FirebaseAuth.getInstance().signOut()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The reset button on LoginActivity starts ResetPasswordActivity, which is then built from
        // that intent.
        login.click(R.id.button_reset_password)
        val screen = Robolectric.buildActivity(ResetPasswordActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        screen.type(R.id.input_email, "nobody-${System.nanoTime()}@example.com")
        screen.click(R.id.button_reset_password)
        assertEquals(screen.getString(R.string.reset_password_error_unknown_user), screen.error(R.id.input_layout_email))

        screen.type(R.id.input_email, email)
        screen.click(R.id.button_reset_password)
        assertNull(screen.error(R.id.input_layout_email))
        // The success message is the snackbar's text, formatted with the address.
        assertEquals(screen.getString(R.string.reset_password_success, email),
                screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // Filtering to this address makes the list check that it was mailed exactly once.
        assertEquals(listOf(email), FirebaseAuth.getInstance().passwordResetEmails.filter { it == email })
    }
}
