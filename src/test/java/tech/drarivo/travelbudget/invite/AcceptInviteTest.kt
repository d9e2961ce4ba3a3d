/*
 * Tests the invite deep link against the sync server. In the first test, an owner account
 * registers an access id, then stores and posts a shared trip. A second account then opens the
 * link and must end up with that trip active, as one of its travelers, and holding the access id.
 * The second test opens a link without tripId and then a complete link, and expects a refusal
 * dialog for each. open starts DeepLinkActivity with the link and builds the TripsActivity it
 * launched; the session is logged out after each test.
 */
package tech.drarivo.travelbudget.invite

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.deep_link.DeepLinkActivity
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.SignedInUser
import tech.drarivo.travelbudget.repositories.SignedInUser.component
import tech.drarivo.travelbudget.sync.SyncTest
import tech.drarivo.travelbudget.sync.Update
import tech.drarivo.travelbudget.sync.SyncTest.Companion.waitFor
import tech.drarivo.travelbudget.trips.TripsActivity
import java.util.UUID

/** Job 17: an invite link opened by another account adds the owner's shared trip through the sync server and makes it active. */
@RunWith(AppTestRunner::class)
class AcceptInviteTest {

    @After
    fun logout() = component.userSession().logout()

    /** Opens [link] from outside the app and returns the trip-list screen that the deep link leads to. */
    private fun open(link: String): TripsActivity {
        val launcher = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        // generateSequence pulls started intents until the shadow returns null, collecting every
        // activity the deep link started.
        val started = generateSequence { shadowOf(launcher).nextStartedActivity }.toList()
        // A task stack: the main screen under the trip list.
        assertEquals(setOf(MainActivity::class.java.name, TripsActivity::class.java.name), started.map { it.component!!.className }.toSet())
        // Only the trip list is built into a real activity; the main screen's intent is only
        // checked by class name.
        return Robolectric.buildActivity(TripsActivity::class.java, started.first { it.component!!.className == TripsActivity::class.java.name }).setup().get()
    }

    /**
     * Message text of the newest dialog, or null when no dialog or message view exists.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun inviteLinkAddsSharedTripAndMakesItActive() {
        val ownerEmail = "owner-${UUID.randomUUID()}@example.com"
        val owner = SyncTest.signIn(ownerEmail, newUser = true)
        val tripId = UUID.randomUUID().toString()
        // The owner id and trip id joined by -shared-, the same form the link's parameters carry.
        val accessId = "$owner-shared-$tripId"
        component.syncApiService().sendAccessIds(owner, mutableListOf(accessId)).blockingAwait()
        component.tripRepository().addTrip(owner, Trip(tripId, "Kyoto", "JPY", null, accessId, null, null, null, false))
        // Posted as the owner's sync does, with the owner as the trip's traveler.
        val trip = component.tripRepository().getTripSync(tripId)!!
        // blockingGet waits for the server's reply, so the trip is on the server before the owner
        // logs out and the guest signs in.
        component.syncApiService().sendChangeSetEmitErrors(owner, 0L, mutableListOf(Update(tripId, trip, accessId, "trip", "write", null))).blockingGet()
        component.userSession().logout()

        val guest = SyncTest.signIn("guest-${UUID.randomUUID()}@example.com", newUser = true)
        val screen = open("https://travel-app.example/invite?accessId=$accessId&userId=$owner&tripId=$tripId")
        // Joining happens in the background, so the test waits until some dialog shows a message.
        waitFor("the shared trip is joined") { dialogText() != null }
        // The success message is filled with the trip name and the owner's e-mail.
        assertEquals(screen.getString(R.string.trips_shared_success, "Kyoto", ownerEmail), dialogText())
        assertEquals(tripId, component.tripRepository().getActiveTripSync(guest)!!.uid)
        assertTrue(component.tripRepository().getTripSync(tripId)!!.travelers!!.any { it.userId == guest })
        // The guest's access ids on the server now include the owner's, so later syncs can reach
        // the shared trip.
        assertTrue(component.syncApiService().getAccessIds(guest).blockingGet().result!!.contains(accessId))
    }

    @Test
    fun incompleteLinkAndAnonymousUserAreRefused() {
        SignedInUser.signUp()
        // Although this user has no account, a link without tripId is refused as invalid, so the
        // link is checked before the account.
        val incomplete = open("https://travel-app.example/invite?accessId=a-shared-b&userId=a")
        assertEquals(incomplete.getString(R.string.trips_shared_invalid_invite), dialogText())

        val anonymous = open("https://travel-app.example/invite?accessId=a-shared-b&userId=a&tripId=b")
        // A complete link is refused because the user has no account, not because of the link.
        assertEquals(anonymous.getString(R.string.trips_shared_error_need_account), dialogText())
    }
}
