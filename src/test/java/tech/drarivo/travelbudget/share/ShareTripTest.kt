/*
 * Tests inviting people to a trip and managing its travelers on AddTravelerActivity and
 * EditTravelerActivity. Rx io work runs inline. tearDown removes the full_premium entitlement,
 * logs out and resets Rx. click presses a button and polls the main looper until an activity is
 * started or a new AlertDialog appears. It returns the started intent, or null. An invite link
 * needs both premium and an email account, and its text must carry the trip's newly stored
 * accessId.
 */
package tech.drarivo.travelbudget.share

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.revenuecat.purchases.Purchases
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.repositories.SignedInUser
import tech.drarivo.travelbudget.repositories.SignedInUser.component
import java.util.UUID

@RunWith(AppTestRunner::class)
class ShareTripTest {

    @Before
    fun ioOnTestThread() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun tearDown() {
        Purchases.activeEntitlementIds.remove("full_premium")
        component.userSession().logout()
        RxJavaPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Starts the given screen with string extras and drains the main looper so its first load has
     * run.
     */
    private fun open(type: Class<out Activity>, vararg extras: Pair<String, String>): Activity {
        val intent = Intent(component.context(), type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    /** Clicks and waits (bounded) for the answer of the server or billing to reach the screen. */
    private fun click(activity: Activity, button: Int): Intent? {
        // Keeps the dialog shown before the click, so a dialog raised by the click can be told
        // apart from it.
        val dialog = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(button).performClick()
        // Polls up to 100 times, 20 ms apart, about two seconds in all. A new AlertDialog ends the
        // wait with no started intent, and so does a timeout.
        repeat(100) {
            idle()
            if (shadowOf(activity).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog().let { it !== dialog && it is AlertDialog }) return shadowOf(activity).nextStartedActivity
            Thread.sleep(20)
        }
        return null
    }

    private fun invite(activity: Activity) = click(activity, R.id.invite)

    @Test
    fun inviteLinkOnlyForPremiumOwnerWithAccount() {
        val anonymous = SignedInUser.signUp()
        var trip = SignedInUser.addTrip(anonymous)
        var screen = open(AddTravelerActivity::class.java, "KEY_TRIP_ID" to trip.uid!!)
        // Unpaid, the invite leads to the premium screen.
        assertEquals(PremiumSubscriptionsActivity::class.java.name, invite(screen)!!.component!!.className)
        Purchases.activeEntitlementIds.add("full_premium")
        // With premium but an anonymous account, nothing is started; the dialog asks the user to
        // connect an account.
        assertEquals(null, invite(screen))
        assertEquals(screen.getString(R.string.share_trip_need_connect_account),
                ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The anonymous user is logged out before an email owner is registered.
        component.userSession().logout()

        // A random address gives each run a new account.
        val email = "owner-${UUID.randomUUID()}@example.com"
        val owner = component.firebaseAuth().createUserWithEmailAndPassword(email, "password123").result!!.user!!.uid
        component.userSession().signUp(owner, email, true, false).blockingAwait()
        Purchases.activeEntitlementIds.add("full_premium")
        trip = SignedInUser.addTrip(owner)
        screen = open(AddTravelerActivity::class.java, "KEY_TRIP_ID" to trip.uid!!)
        // The share text sits either on the intent itself or, when a chooser wraps it, on the
        // inner EXTRA_INTENT.
        val shared = invite(screen)!!.let { it.getStringExtra(Intent.EXTRA_TEXT) ?: it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT) }!!
        // The expected accessId joins owner, the word shared and the trip id: owner u1 and trip t1
        // give u1-shared-t1.
        val accessId = "$owner-shared-${trip.uid}"
        assertTrue(shared, shared.contains("accessId=$accessId&userId=$owner&tripId=${trip.uid}"))
        // The invite stores that accessId on the trip.
        assertEquals(accessId, component.tripRepository().getTripSync(trip.uid!!)!!.accessId)
    }

    @Test
    fun addRenameAndDeleteTraveler() {
        val userId = SignedInUser.signUp()
        val trip = SignedInUser.addTrip(userId)
        Purchases.activeEntitlementIds.add("full_premium")
        val screen = open(AddTravelerActivity::class.java, "KEY_TRIP_ID" to trip.uid!!)
        // Adding a traveler locally opens EditTravelerActivity.
        val add = click(screen, R.id.add_locally)!!
        assertEquals(EditTravelerActivity::class.java.name, add.component!!.className)

        val create = Robolectric.buildActivity(EditTravelerActivity::class.java, add).setup().get()
        create.findViewById<View>(R.id.create).performClick() // blank name refused
        assertEquals(false, create.isFinishing)
        // Surrounding spaces are trimmed, so the stored name is Ana.
        create.findViewById<EditText>(R.id.traveler_name).setText("  Ana ")
        create.findViewById<View>(R.id.create).performClick()
        idle()
        assertTrue(create.isFinishing)
        val ana = component.tripRepository().getTripSync(trip.uid!!)!!.travelers!!.single { it.userName == "Ana" }
        // The list shows now that the trip has two travelers.
        assertEquals(View.VISIBLE, open(AddTravelerActivity::class.java, "KEY_TRIP_ID" to trip.uid!!).findViewById<View>(R.id.travelers).visibility)

        // Opening with a traveler id edits that traveler and shows the current name.
        val edit = open(EditTravelerActivity::class.java, "EXTRA_TRIP_ID" to trip.uid!!, "EXTRA_TRAVELER_ID" to ana.uid!!)
        assertEquals("Ana", edit.findViewById<EditText>(R.id.traveler_name).text.toString())
        edit.findViewById<EditText>(R.id.traveler_name).setText("Ana Sousa")
        edit.findViewById<View>(R.id.update).performClick()
        idle()
        assertEquals("Ana Sousa", component.tripRepository().getTripSync(trip.uid!!)!!.travelers!!.single { it.uid == ana.uid }.userName)

        val delete = open(EditTravelerActivity::class.java, "EXTRA_TRIP_ID" to trip.uid!!, "EXTRA_TRAVELER_ID" to ana.uid!!)
        // Deleting Ana from the menu leaves only the trip's original traveler.
        shadowOf(delete).clickMenuItem(R.id.action_menu_delete_traveler)
        idle()
        assertTrue(delete.isFinishing)
        assertEquals(1, component.tripRepository().getTripSync(trip.uid!!)!!.travelers!!.size)
    }
}
