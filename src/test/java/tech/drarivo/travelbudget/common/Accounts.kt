package tech.drarivo.travelbudget.common

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases
import io.realm.Realm
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.model.User

/** Shared steps of the account tests: the app's component, waiting for Rx work, the opt-in dialog. */
object Accounts {

    val component get() = TravelBudgetApp.get(RuntimeEnvironment.getApplication()).component

    /** Signs out and forgets the data, Google account and premium of an earlier test (these stand-ins live for the JVM). */
    fun reset() {
        FirebaseAuth.getInstance().signOut()
        Realm.getDefaultInstance().run { executeTransaction { it.deleteAll() }; close() }
        GoogleSignInApi.setDeviceAccount(null)
        Purchases.activeEntitlementIds.clear()
    }

    /** Idles the main looper until [done] holds, for at most [millis]. */
    fun waitFor(what: String, millis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", done())
    }

    /** Waits until [activity] starts an activity and returns its intent. */
    fun nextStarted(activity: Activity): Intent {
        waitFor("an activity started by ${activity.javaClass.simpleName}") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Signs in anonymously and signs up through UserSession as the onboarding skip does; returns the user id. */
    fun logInAnonymously(): String = signUp(FirebaseAuth.getInstance().signInAnonymously().result!!.user!!.uid, "anonymous", true)

    /** Runs the app's sign-up chain for a signed-in Firebase user and waits for it. */
    fun signUp(uid: String, email: String, anonymous: Boolean): String {
        var done = false
        var error: Throwable? = null
        component.userSession().signUp(uid, email, true, anonymous).subscribe({ done = true }, { error = it })
        waitFor("sign-up") { error?.let { throw it }; done }
        return uid
    }

    fun storedUser(uid: String): User? {
        val realm = component.realmInstanceManager().defaultRealmInstance
        realm.refresh()
        return realm.where(User::class.java).equalTo("uid", uid).findFirst()?.let { realm.copyFromRealm(it) }
    }

    fun optInDialog(activity: FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag("OptInDialog") as DialogFragment?

    /** Ticks the terms box of the open opt-in dialog and confirms it. */
    fun acceptOptIn(activity: FragmentActivity) {
        val view = optInDialog(activity)!!.requireView()
        view.findViewById<CheckBox>(R.id.check_box_toc).isChecked = true
        view.findViewById<android.view.View>(R.id.button_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
