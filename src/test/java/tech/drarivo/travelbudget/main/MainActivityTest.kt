/*
 * Exercises the main screen with native graphics. It covers the trip title, the balance and how it
 * follows an edit and a delete, month and week pages and which page opens, the bottom navigation
 * and toolbar menus, help with the chat on and off, and the offer countdown with and without
 * premium. Each test gets a fresh SignedInTrip, adds entries through it, and starts MainActivity
 * through AppStartTest; idle and awaitUntil let pending work reach the views. Global state changed
 * in a test, the remote-config default and the premium entitlement, is put back in finally blocks.
 */
package tech.drarivo.travelbudget.main

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.Purchases
import io.reactivex.android.plugins.RxAndroidPlugins
import io.realm.Realm
import io.smooch.ui.ConversationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.toWeekTimespan
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.awaitUntil
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.find
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.idle
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.settings.SettingsActivity
import tech.drarivo.travelbudget.timespan_grouping.TimespanContentPagerAdapter
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import java.io.File
import java.util.Calendar
import java.util.Date

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private lateinit var setup: SignedInTrip

    @Before fun setUp() { setup = SignedInTrip() }

    @After fun tearDown() { setup.close() }

    @Test
    fun mainScreenShowsTripPagesBalanceAndMenus() {
        // Amounts are in hundredths, so 2550 is 25.50 and 10000 is 100.00; the entry 400 days back
        // also sets the first month page.
        val museum = setup.add(2550, daysAgo = 1)
        setup.add(10000, daysAgo = 400, income = true)
        val tram = setup.add(1200, daysAgo = 0)

        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        idle()
        assertEquals("Lisbon Trip", activity.findViewById<TextView>(R.id.title_view).text.toString())
        // 1000.00 initial + 100.00 income - 25.50 - 12.00
        val balance = activity.findViewById<android.view.View>(R.id.account_balance_view)
        // Joins the integer and fractional text views, so the balance is read as one string such
        // as 1,062.50.
        fun balance() = balance.findViewById<TextView>(R.id.amount).text.toString() + balance.findViewById<TextView>(R.id.fractional_amount).text
        assertEquals("1,062.50", balance())
        // The balance follows an edited entry (25.50 -> 30.00) and a deleted one (12.00).
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.where(Transaction::class.java).equalTo("uid", museum.uid).findFirst()!!.amountInHomeCurrency = 3000
        }
        idle()
        // 1,062.50 + 25.50 - 30.00 = 1,058.00.
        assertEquals("1,058.00", balance())
        setup.component.transactionRepository().delete(tram.uid!!)
        idle()
        // 1,058.00 + 12.00 = 1,070.00.
        assertEquals("1,070.00", balance())

        // Month pages run from the first entry's month to today's, plus the next; today's page is selected.
        val pager = activity.findViewById<ViewPager2>(R.id.viewpager)
        val adapter = pager.adapter as TimespanContentPagerAdapter
        val first = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -400) }
        val now = Calendar.getInstance()
        // Months between the two dates across years: if 400 days back falls in February of the
        // previous year and today is in March, this gives 12 + 2 - 1 = 13.
        val months = (now.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - first.get(Calendar.MONTH)
        // months + 1 pages through today's month plus one for the next gives months + 2, and
        // today's page sits at index months.
        assertEquals(months + 2, adapter.itemCount)
        assertEquals(months, pager.currentItem)

        // The map tab is offered only when the trip has locations on.
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // findItem returns null because the map item is not in the menu for this trip.
        assertNull(bottomNavigation.menu.findItem(R.id.action_menu_map))
        assertTrue(activity.menuShown(R.id.action_share_app))
        // Leaving the feed hides the add button; coming back to it shows the button again.
        val addButton = activity.findViewById<android.view.View>(R.id.fab_add_transaction)
        bottomNavigation.selectedItemId = R.id.action_menu_stats
        idle()
        assertTrue(addButton.visibility != android.view.View.VISIBLE)
        bottomNavigation.selectedItemId = R.id.action_menu_feed
        idle()
        assertEquals(android.view.View.VISIBLE, addButton.visibility)

        // Writes an image of the screen to target/main.png; the class's native graphics mode lets
        // real pixels be drawn.
        AppStartTest.screenshot(activity, File("target/main.png"))

        activity.findViewById<android.view.View>(R.id.fab_add_transaction).performClick()
        assertEquals(CreateTransactionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.action_help)
        assertEquals(ConversationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // With the chat flagged down, help offers the e-mail dialog instead.
        @Suppress("UNCHECKED_CAST")
        val config = FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }
                .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
        config["support_chat_down"] = "true"
        try {
            shadowOf(activity).clickMenuItem(R.id.action_help)
            idle()
            // No started activity and a showing AlertDialog mean help took the e-mail path.
            assertNull(shadowOf(activity).nextStartedActivity)
            assertTrue(ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing)
        } finally {
            config["support_chat_down"] = "false"
        }
    }

    @Test
    fun weekPagesRunToThisWeekAndOpenOnIt() {
        // The first entry falls on the last day of a week three weeks back: steps of seven days from
        // that day would land after today in this week.
        val today = Calendar.getInstance()
        // (day of week - first day + 7) % 7 counts the days since this week began. If weeks start
        // on Sunday and today is Wednesday, that is (4 - 1 + 7) % 7 = 3, so the entry is 18 days
        // back: the Saturday ending the week three weeks before this one.
        setup.add(1000, daysAgo = (today[Calendar.DAY_OF_WEEK] - today.firstDayOfWeek + 7) % 7 + 15)
        setup.add(500, daysAgo = 0)
        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity

        shadowOf(activity).clickMenuItem(R.id.action_change_timespan)
        val popup = shadowOf(activity.application).latestPopupWindow.contentView
        // Position 0 of the popup's first list is taken as the week choice, since the test then
        // looks for the week page.
        find(popup, ListView::class.java).first().performItemClick(null, 0, 0)
        idle()
        val pager = activity.findViewById<ViewPager2>(R.id.viewpager)
        // getPage must return a non-negative index for this week's span, and the pager must open
        // on that index.
        val thisWeek = (pager.adapter as TimespanContentPagerAdapter).getPage(Date().toWeekTimespan())
        assertTrue(thisWeek >= 0)
        assertEquals(thisWeek, pager.currentItem)
    }

    @Test
    fun offerCountdownTicksForAnEligibleUserWithoutPremiumOnly() {
        RxAndroidPlugins.reset() // the ticks reach the view through the main looper
        // Resets the countdown so the user counts as eligible when the activity starts.
        setup.component.userSession().resetOfferCountdown()
        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        val countdown = activity.findViewById<TextView>(R.id.countdown)
        awaitUntil { countdown.text.isNotEmpty() }
        val first = countdown.text.toString()
        // A second, different text shows the countdown keeps ticking rather than being set once.
        awaitUntil { countdown.text.toString() != first }
        assertNotEquals(first, countdown.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.countdown_container).visibility)

        Purchases.activeEntitlementIds.add(PurchasesHelper.ENTITLEMENT_PREMIUM)
        try {
            // A new MainActivity is started with the entitlement; finally removes it so other
            // tests run without premium.
            val premium = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
            idle()
            assertEquals(View.GONE, premium.findViewById<View>(R.id.countdown_container).visibility)
        } finally {
            Purchases.activeEntitlementIds.remove(PurchasesHelper.ENTITLEMENT_PREMIUM)
        }
    }

    /**
     * Checks only that the toolbar menu holds the item, not whether the item is visible.
     */
    private fun MainActivity.menuShown(id: Int): Boolean {
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        return toolbar.menu.findItem(id) != null
    }
}
