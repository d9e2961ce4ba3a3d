/*
 * Robolectric tests of the trips list screen: showing cards and making a trip active, editing,
 * deleting an own trip, leaving a shared one, and CSV export behind the premium entitlement. Both
 * the IO and Android main-thread schedulers are set to the trampoline, so Rx work started by
 * clicks runs on the test thread. Helpers lay the RecyclerView out by hand so its view holders
 * exist, find the popup menu's list among all window roots, and press the confirmation dialog's
 * positive button. tearDown removes the premium entitlement that the export test adds, logs out
 * and resets both Rx hooks.
 */
package tech.drarivo.travelbudget.trips

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.revenuecat.purchases.Purchases
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Accounts.nextStarted
import tech.drarivo.travelbudget.common.Accounts.waitFor
import tech.drarivo.travelbudget.images.DeleteImageWorker
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.repositories.SignedInUser
import tech.drarivo.travelbudget.repositories.SignedInUser.component
import tech.drarivo.travelbudget.trip.NewTripActivity
import java.util.UUID

/** Job 5: the trip list (cards, make active, edit, delete or leave, CSV export for premium). */
@RunWith(AppTestRunner::class)
class TripsActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun rxInPlace() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        Purchases.activeEntitlementIds.remove("full_premium")
        component.userSession().logout()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): TripsActivity {
        val activity = Robolectric.buildActivity(TripsActivity::class.java).setup().get()
        idle()
        return activity
    }

    /** Lays the list out and returns the card at [position]. */
    private fun card(activity: Activity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.trips)
        // The list gets no layout pass on its own here. Measuring and laying it out at a fixed
        // 1080 by 4000 creates view holders for the cards, and without this the lookup below
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Opens the card's menu and picks the item titled [title] from the popup window. */
    private fun pick(card: View, title: String) {
        card.findViewById<View>(R.id.more_button).performClick()
        idle()
        // The card menu opens in a popup window outside the activity's view tree, so every window
        // root is read from the global window manager.
        val roots = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        // Roots are searched newest first, so the popup just opened is found before any older
        // window.
        val list = roots.asReversed().firstNotNullOf { findList(it) }
        // first throws if no menu item carries this title, which fails the test.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title.toString() == title }
        list.performItemClick(null, position, 0)
        idle()
    }

    /**
     * Depth-first search that returns the first ListView found.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    private fun confirm(activity: TripsActivity) {
        // The cast fails the test if no confirmation dialog is shown under this tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag("ConfirmationDialogFragment") as DialogFragment
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun cardsShowTripsAndTapMakesTripActive() {
        val userId = SignedInUser.signUp()
        val lisbon = SignedInUser.addTrip(userId, name = "Lisbon", initialBalance = 10000)
        val porto = SignedInUser.addTrip(userId, name = "Porto")
        SignedInUser.addEntry(lisbon, 1500, "20240105")
        SignedInUser.addEntry(lisbon, 500, "20240106", income = true)
        SignedInUser.addEntry(porto, 700, "20240105")

        val activity = open()
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.trips).adapter!!.itemCount)
        // Sorted by name, descending; balance to date = initial balance + income - expenses.
        val portoCard = card(activity, 0)
        assertEquals("Porto", text(portoCard, R.id.trip_name))
        assertEquals("anonymous", text(portoCard, R.id.collaborators))
        val lisbonCard = card(activity, 1)
        assertEquals("Lisbon", text(lisbonCard, R.id.trip_name))
        // Lisbon's balance is 10000 initial + 500 income - 1500 expense = 9000 hundredths, shown
        // as 90.00.
        assertTrue(text(lisbonCard, R.id.budget), text(lisbonCard, R.id.budget).contains("90.00"))
        // Porto's balance is 0 - 700 = -700 hundredths; only the digits 7.00 are checked, not the
        // sign.
        assertTrue(text(portoCard, R.id.budget), text(portoCard, R.id.budget).contains("7.00"))

        // Tapping a card makes the trip active, starts the main screen and finishes the list.
        portoCard.performClick()
        idle()
        assertEquals(porto.uid, component.tripRepository().getActiveTripSync(userId)!!.uid)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun editDeleteOwnTripWithEntriesAndCoverAndLeaveSharedTrip() {
        val userId = SignedInUser.signUp()
        val own = SignedInUser.addTrip(userId, name = "Lisbon", imageUrl = "https://images.example/cover.jpg")
        SignedInUser.addEntry(own, 1500, "20240105")
        // The access id differs from the user id, so this trip counts as shared and shows leave
        // instead of delete.
        val accessId = "owner-${UUID.randomUUID()}-shared-trip"
        // The access id is registered with the server for this user, and leaving the trip must
        // later remove it.
        component.syncApiService().sendAccessIds(userId, mutableListOf(accessId)).blockingAwait()
        val shared = Trip(UUID.randomUUID().toString(), "Berlin", "EUR", null, accessId, null, null, null, false)
        component.tripRepository().addTrip(userId, shared)
        SignedInUser.addEntry(shared, 900, "20240105")

        var activity = open()
        // "Lisbon" comes first (names sorted descending); edit opens the trip screen on it.
        pick(card(activity, 0), activity.getString(R.string.menu_edit_trip))
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(NewTripActivity::class.java.name, edit.component!!.className)
        assertEquals(own.uid, edit.getStringExtra("EXTRA_TRIP_ID"))

        // The owner deletes the trip after confirming, with its entries; its cover image goes to the delete-image worker.
        pick(card(activity, 0), activity.getString(R.string.menu_delete_trip))
        // Choosing delete only asks for confirmation; the trip stays until the positive button is
        // pressed.
        assertTrue(component.tripRepository().getTripSync(own.uid!!) != null)
        // Work is counted before deletion, so exactly one more delete-image request is expected
        // after it.
        val imageWork = deleteImageWork()
        confirm(activity)
        assertNull(component.tripRepository().getTripSync(own.uid!!))
        assertEquals(0, component.transactionRepository().getTransactionsSync(own.uid!!).size)
        assertEquals(imageWork + 1, deleteImageWork())

        // A traveler of a shared trip leaves it: the server forgets the access id, the local copy goes.
        activity = open()
        pick(card(activity, 0), activity.getString(R.string.menu_leave_trip))
        confirm(activity)
        // Leaving does not end within idle, so the test polls until the local copy is gone.
        waitFor("the shared trip is left") { component.tripRepository().getTripSync(shared.uid!!) == null }
        assertFalse(component.syncApiService().getAccessIds(userId).blockingGet().result!!.contains(accessId))
        assertEquals(0, component.transactionRepository().getTransactionsSync(shared.uid!!).size)
    }

    /**
     * Counts every work request tagged with the delete-image worker's class name, whatever its
     * state.
     */
    private fun deleteImageWork() = WorkManager.getInstance(component.context()).getWorkInfosByTag(DeleteImageWorker::class.java.name).get().size

    @Test
    fun csvExportOpensUpgradeWithoutPremiumAndWritesEntriesWithPremium() {
        val userId = SignedInUser.signUp()
        val trip = SignedInUser.addTrip(userId)
        SignedInUser.addEntry(trip, 1500, "20240105", notes = "Tram ticket")
        SignedInUser.addEntry(trip, 4200, "20240106", notes = "Dinner")

        val activity = open()
        card(activity, 0).findViewById<View>(R.id.export_button).performClick()
        idle()
        // Without the entitlement, export opens the upgrade screen instead of a file picker.
        assertEquals(PremiumSubscriptionsActivity::class.java.name, nextStarted(activity).component!!.className)

        Purchases.activeEntitlementIds.add("full_premium")
        card(activity, 0).findViewById<View>(R.id.export_button).performClick()
        idle()
        // The document picker needs no storage permission (never granted from Android 13 on).
        // Screens started before premium counted are passed over.
        var chooser: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitFor("the document picker") {
            // Polling skips started activities other than the create-document picker, and the
            // elvis keeps a picker already found once later polls return null.
            chooser = shadowOf(activity).nextStartedActivityForResult?.takeIf { it.intent.action == Intent.ACTION_CREATE_DOCUMENT } ?: chooser
            chooser != null
        }
        val file = folder.newFile("export.csv")
        // The temporary file's uri is returned as the chosen document, so the export is written
        // there.
        shadowOf(activity).receiveResult(chooser!!.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        val csv = file.readText()
        // The second entry's 4200 hundredths appears as 42 in the exported text.
        assertTrue(csv, csv.contains("Tram ticket") && csv.contains("Dinner") && csv.contains("42"))
    }
}
