/*
 * Checks the feed list on the main screen. Today's entries are listed, tapping a row starts the
 * entry form for that entry, and an edit or delete made in the form shows up in the rows. Each
 * test builds a SignedInTrip in setUp, adds entries through it, starts MainActivity through
 * AppStartTest, and closes the setup in tearDown. Because the main-thread scheduler is the real
 * one, results reach views only once idle runs the main looper, which is why rows() idles around
 * its hand-made layout. find walks the view tree to locate the FeedView.
 */
package tech.drarivo.travelbudget.feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.android.synthetic.main.activity_create_transaction.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.main.SignedInTrip
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.awaitUntil
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.idle
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity

@RunWith(AppTestRunner::class)
class FeedTest {
    private lateinit var setup: SignedInTrip

    // The UI scheduler posts to the main looper, as on a device, so the IO threads touch no view.
    @Before fun setUp() { setup = SignedInTrip(); RxAndroidPlugins.setMainThreadSchedulerHandler(null) }

    @After fun tearDown() { setup.close() }

    @Test
    fun feedListsTodaysEntriesAndOpensOneForEditing() {
        // Amounts are given in hundredths, so 3870 appears as 38.70 in the row keys of the next
        // test.
        val uids = listOf(setup.add(2550, daysAgo = 0).uid, setup.add(1200, daysAgo = 0).uid)

        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        idle()
        val feed = activity.window.decorView.find(FeedView::class.java)!!
        val list = feed.findViewById<RecyclerView>(R.id.transactions)
        val adapter = list.adapter as FeedAdapter
        // The count can include rows other than the two entries; rows() below keeps only views
        // that have a notes field.
        assertTrue("items: " + adapter.itemCount, adapter.itemCount >= 2)

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        // The last laid-out row is tapped, and the check below only needs one of the extras of the
        // started intent to be one of the two uids.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.last()
        row.performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CreateTransactionActivity::class.java.name, started.component!!.className)
        val extras = started.extras!!
        assertTrue(extras.toString(), extras.keySet().any { extras.get(it) in uids })
    }

    @Test
    fun feedRowsFollowAnEditAndADeleteFromTheForm() {
        setup.add(1200, daysAgo = 0, notes = "Bus")
        setup.add(3870, daysAgo = 0, notes = "Dinner")
        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        idle()
        val list = activity.window.decorView.find(FeedView::class.java)!!.findViewById<RecyclerView>(R.id.transactions)
        // awaitUntil repeats rows() until both entry rows are bound.
        awaitUntil { list.rows().size == 2 }
        // Each key is the notes, a space, then the integer and fractional amount texts run
        // together; Dinner, added second, is listed first.
        assertEquals(listOf("Dinner 38.70", "Bus 12.00"), list.rows().keys.toList())

        openForm(activity, list.rows().getValue("Dinner 38.70")).apply {
            amount_spent.setText("41.05")
            // The entry was stored without a payment method (the form needs one to save): one is picked.
            paymentMethod = Realm.getDefaultInstance().where(PaymentMethod::class.java).findFirst()
            save_button.performClick()
        }
        // The saved edit reaches the list without restarting MainActivity: 38.70 becomes 41.05 and
        // Bus is unchanged.
        assertEquals(listOf("Dinner 41.05", "Bus 12.00"), list.rows().keys.toList())

        shadowOf(openForm(activity, list.rows().getValue("Bus 12.00"))).clickMenuItem(R.id.action_menu_delete_transaction)
        // Deleting through the form's menu leaves only Dinner in the list.
        assertEquals(listOf("Dinner 41.05"), list.rows().keys.toList())
    }

    /** Taps the row and opens the entry form that the tap starts. */
    private fun openForm(activity: MainActivity, row: View): CreateTransactionActivity {
        row.performClick()
        idle()
        // The tap only records the started intent; the form is built from it and idled so its
        // entry has loaded before the caller edits fields.
        return Robolectric.buildActivity(CreateTransactionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get().also { idle() }
    }

    /** Lays the list out after the main looper has run, as a redraw does: each entry row by its notes and amount. */
    private fun RecyclerView.rows(): Map<String, View> {
        // The idle before layout lets posted adapter updates land, and the idle after lets
        // anything the layout pass posted run as well.
        idle()
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 2000)
        idle()
        fun View.text(id: Int) = findViewById<TextView>(id).text
        // Only children with a notes view count as entry rows; associateBy keeps the last row for
        // a repeated key, so two entries with the same notes and amount would give one key.
        return (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<View>(R.id.notes) != null }
                .associateBy { "${it.text(R.id.notes)} ${it.text(R.id.integer_amount_home_currency)}${it.text(R.id.fractional_amount_home_currency)}" }
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match of the type, or null when the tree has none.
     */
    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }
}
