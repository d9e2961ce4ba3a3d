package tech.drarivo.travelbudget.main

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.smooch.ui.ConversationActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.idle
import tech.drarivo.travelbudget.settings.SettingsActivity
import tech.drarivo.travelbudget.timespan_grouping.TimespanContentPagerAdapter
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import java.io.File
import java.util.Calendar

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private lateinit var setup: SignedInTrip

    @Before fun setUp() { setup = SignedInTrip() }

    @After fun tearDown() { setup.close() }

    @Test
    fun mainScreenShowsTripPagesBalanceAndMenus() {
        setup.add(2550, daysAgo = 1)
        setup.add(10000, daysAgo = 400, income = true)
        setup.add(1200, daysAgo = 0)

        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        idle()
        assertEquals("Lisbon Trip", activity.findViewById<TextView>(R.id.title_view).text.toString())
        // 1000.00 initial + 100.00 income - 25.50 - 12.00
        val balance = activity.findViewById<android.view.View>(R.id.account_balance_view)
        assertEquals("1,062.50", balance.findViewById<TextView>(R.id.amount).text.toString() +
                balance.findViewById<TextView>(R.id.fractional_amount).text)

        // Month pages run from the first entry's month to today's, plus the next; today's page is selected.
        val pager = activity.findViewById<ViewPager2>(R.id.viewpager)
        val adapter = pager.adapter as TimespanContentPagerAdapter
        val first = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -400) }
        val now = Calendar.getInstance()
        val months = (now.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - first.get(Calendar.MONTH)
        assertEquals(months + 2, adapter.itemCount)
        assertEquals(months, pager.currentItem)

        // The map tab is offered only when the trip has locations on.
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertNull(bottomNavigation.menu.findItem(R.id.action_menu_map))
        assertTrue(activity.menuShown(R.id.action_share_app))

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
            assertNull(shadowOf(activity).nextStartedActivity)
            assertTrue(ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing)
        } finally {
            config["support_chat_down"] = "false"
        }
    }

    private fun MainActivity.menuShown(id: Int): Boolean {
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        return toolbar.menu.findItem(id) != null
    }
}
