/*
 * Robolectric test of the metrics header that MainActivity shows on each month page. It seeds a
 * trip with a budget and with entries this month and last month, then opens the activity. Each
 * month's MetricsView is found by walking the view tree for the header whose month timespan
 * contains a given date. The test checks the budget progress, the over-budget wording, and the
 * spend-against-income layout of a past month. Values arrive asynchronously, so each group of
 * checks first waits with awaitUntil on a displayed amount.
 */
package tech.drarivo.travelbudget.toolbar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import io.reactivex.android.plugins.RxAndroidPlugins
import java.util.Calendar
import java.util.Currency
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.views.DisabledSeekBar
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.main.SignedInTrip
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.awaitUntil
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.idle
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy
import tech.drarivo.travelbudget.toolbar.metrics.MetricsView

@RunWith(AppTestRunner::class)
class MetricsTest {
    private lateinit var setup: SignedInTrip

    @Before fun setUp() { setup = SignedInTrip().also { RxAndroidPlugins.reset() } }

    @After fun tearDown() { setup.close() }

    @Test
    fun currentMonthShowsBudgetProgressAndPastMonthSpendAgainstIncome() {
        // Budget 50000 and starting balance 100000 cents in EUR, i.e. 500.00 and 1000.00.
        setup.component.tripRepository().updateTrip(setup.trip.uid!!, "Lisbon Trip", 50000, Currency.getInstance("EUR"), null, 100000, false)
        val today = Calendar.getInstance()
        val day = today.get(Calendar.DAY_OF_MONTH)
        val daysInMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH)
        setup.add(15049, daysAgo = 0)
        // Going day + 3 days back always lands in the previous month, e.g. on day 10 it is 13 days
        // back, four days before that month's end.
        setup.add(4000, daysAgo = day + 3)
        setup.add(10000, daysAgo = day + 3, income = true)

        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        idle()
        val metrics = activity.metricsOf(Date())
        // 150.49 is expected to be shown rounded to the whole number 150.
        awaitUntil { metrics.text(R.id.spent_of_budget) == "150" }
        assertEquals(View.VISIBLE, metrics.findViewById<View>(R.id.budget_progress_view).visibility)
        assertEquals(View.GONE, metrics.findViewById<View>(R.id.total_spend_view).visibility)
        // 150.49 spent of 500: shown rounded to 150, 30 % of the budget used, 350 left.
        assertEquals("150", metrics.text(R.id.spent_of_budget))
        assertEquals("/500", metrics.text(R.id.total_budget))
        assertTrue(metrics.text(R.id.left_amount), metrics.text(R.id.left_amount).contains("350"))
        val bar = metrics.findViewById<DisabledSeekBar>(R.id.progress_budget)
        // secondaryProgress is the share of the budget spent: 150.49 / 500 = 30.1 %, shown as 30.
        assertEquals(30, bar.secondaryProgress)
        // progress is the share of the month elapsed, in integer percent, e.g. day 10 of 31 gives
        // 1000 / 31 = 32.
        assertEquals(day * 100 / daysInMonth, bar.progress)
        // Days left is the month's length minus today's day of month, e.g. 31 − 10 = 21.
        assertEquals(activity.getString(R.string.budget_progress_days, daysInMonth - day), metrics.text(R.id.days_left))

        // Spending past the budget turns the amount left into the amount over it.
        setup.add(40000, daysAgo = 0)
        awaitUntil { metrics.text(R.id.spent_of_budget) == "550" }
        assertTrue(metrics.text(R.id.left_amount), metrics.text(R.id.left_amount).contains("50"))
        // The text is expected to be the exceeded string built from its own first word, the amount
        // over budget.
        assertEquals(activity.getString(R.string.budget_progress_exceeded, metrics.text(R.id.left_amount).substringBefore(" ")),
                metrics.text(R.id.left_amount))

        // Last month's page shows its spend against its income instead.
        val pager = activity.findViewById<ViewPager2>(R.id.viewpager)
        // Steps one page back, without smooth scrolling, to last month's page.
        pager.setCurrentItem(pager.currentItem - 1, false)
        // The same date the earlier entries were given, so it falls inside last month's timespan.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -day - 3) }.time
        // metricsOf throws while last month's header is not yet in the view tree; runCatching
        // turns that into false so awaitUntil keeps polling.
        awaitUntil { runCatching { activity.metricsOf(lastMonth).findViewById<View>(R.id.left_amount).amount() == "40.00" }.getOrDefault(false) }
        val past = activity.metricsOf(lastMonth)
        assertEquals(View.GONE, past.findViewById<View>(R.id.budget_progress_view).visibility)
        val spendVsIncome = past.findViewById<View>(R.id.total_spend_view)
        assertEquals(View.VISIBLE, spendVsIncome.visibility)
        assertEquals("40.00", spendVsIncome.findViewById<View>(R.id.left_amount).amount())
        assertEquals("100.00", spendVsIncome.findViewById<View>(R.id.right_amount).amount())
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.amount() = text(R.id.amount) + text(R.id.fractional_amount)

    /** The metrics header of the month page that holds [date]. */
    private fun MainActivity.metricsOf(date: Date): MetricsView = all(window.decorView, MetricsView::class.java).first {
        // The timespan comes from the nearest provider up the view hierarchy; first throws if no
        // header's month contains the date.
        val timespan = it.findTimespanProviderInHierarchy().timespan
        timespan.type == Timespan.Type.MONTH && date in timespan
    }

    /**
     * Collects views of the type depth-first, the given view before its children, so headers are
     * returned in layout order.
     */
    private fun <T : View> all(view: View, type: Class<T>): List<T> =
            (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
                    (if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), type) } else emptyList())

}
