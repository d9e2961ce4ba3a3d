/*
 * Robolectric UI tests of the stats screen. Each test seeds a signed-in trip through the
 * repositories, opens MainActivity on the stats tab and waits for the charts, which load
 * asynchronously. It then checks pie slices, legends, insight amounts and the balance line against
 * values worked out from the seeded cents. The pie test also calls the presenter directly to
 * switch grouping and the expense/income filter. It turns the premium entitlement on in the static
 * Purchases set, and tearDown removes it again so it cannot reach later tests. Amounts on screen
 * are read back as integer plus fractional text through the eur and amount helpers.
 */
package tech.drarivo.travelbudget.stats

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.revenuecat.purchases.Purchases
import io.reactivex.android.plugins.RxAndroidPlugins
import io.realm.Realm
import java.math.BigDecimal
import java.math.RoundingMode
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
import org.robolectric.shadows.ShadowDialog
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.main.SignedInTrip
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.awaitUntil
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.find
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.idle
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.search.SearchActivity
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy

@RunWith(AppTestRunner::class)
class StatsTest {
    private lateinit var setup: SignedInTrip

    /**
     * RxAndroidPlugins.reset runs after SignedInTrip is built, so any RxAndroid scheduler
     * overrides are cleared before the activity subscribes.
     */
    @Before fun setUp() { setup = SignedInTrip().also { RxAndroidPlugins.reset() } }

    @After fun tearDown() {
        // activeEntitlementIds is reached through the class, so it outlives the test; the premium
        // id added in the pie test must be removed here or later tests would run as premium.
        Purchases.activeEntitlementIds.remove("full_premium")
        setup.close()
    }

    @Test
    fun statsShowPieWithOthersInsightsAndBalanceLine() {
        // Sets the budget to 300000 and the starting balance to 100000 cents in EUR, the 3000.00
        // and 1000.00 that the insight expectations below are computed from.
        setup.component.tripRepository().updateTrip(setup.trip.uid!!, "Lisbon Trip", 300000, Currency.getInstance("EUR"), null, 100000, false)
        // Only expense categories; indices 0 to 2 are used as three distinct categories, so at
        // least three must exist.
        val categories = Realm.getDefaultInstance().where(Category::class.java).findAll().filter { !it.isIncome }
        val card = Realm.getDefaultInstance().where(PaymentMethod::class.java).equalTo("uid", PaymentMethod.UID_CARD).findFirst()!!
        // 900.00 today, paid by card. It is the only entry given a payment method, which the
        // payment-method pie near the end relies on, and the test expects it under categories[0].
        setup.component.transactionRepository().addTransaction(setup.add(90000, daysAgo = 0).apply { paymentMethod = card })
        // 40.00 and 30.00 are each under 5 % of 970.00: they are merged into one "others" slice.
        listOf(4000L to categories[1], 3000L to categories[2]).forEach { (amount, category) ->
            setup.component.transactionRepository().addTransaction(setup.add(amount, daysAgo = 0).apply { this.category = category })
        }
        // 200.00 income today. It adds to the balance (1000.00 + 200.00 − 970.00 = 230.00) but not
        // to the expense pie.
        setup.add(20000, daysAgo = 0, income = true)

        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_menu_stats
        awaitUntil { find(activity.window.decorView, StatsView::class.java).isNotEmpty() }
        // Several StatsView instances can exist at once; only the one whose timespan is a month
        // containing today holds the entries seeded above.
        val stats = find(activity.window.decorView, StatsView::class.java).first {
            it.findTimespanProviderInHierarchy().timespan.let { span -> span.type == Timespan.Type.MONTH && Date() in span }
        }
        val pie = stats.findViewById<PieChart>(R.id.chart)
        val lineChart = find(stats, LineChart::class.java).first()
        // Waiting for all three avoids asserting against a pie, balance or line that is still only
        // partly filled.
        awaitUntil { pie.data?.dataSet?.values?.size == 2 && stats.amount(R.id.balance_amount).isNotEmpty() && lineChart.data != null }
        // The expected slices are 90000 for categories[0] and 4000 + 3000 = 7000 under the "other
        // categories" label.
        assertEquals(listOf(categories[0].name to 90000f, activity.getString(R.string.stats_other_categories) to 7000f),
                pie.data.dataSet.values.map { it.label to it.value })
        assertEquals(categories[0].color, pie.data.dataSet.colors[0])
        // The main legend lists only the single large category, and the "others" legend lists the
        // two categories that were merged.
        assertEquals(1, stats.findViewById<ViewGroup>(R.id.legend_container).childCount)
        assertEquals(2, stats.findViewById<ViewGroup>(R.id.legend_container_others).childCount)
        // A tap on a legend entry is expected to open SearchActivity filtered by that entry's
        // category uid.
        stats.findViewById<ViewGroup>(R.id.legend_container).getChildAt(0).performClick()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals(categories[0].uid, search.getStringExtra("EXTRA_CATEGORY_ID"))

        // Insights for the current month: budget 3000.00, 970.00 spent, 200.00 income, 1000.00 start.
        val today = Calendar.getInstance()
        val day = today.get(Calendar.DAY_OF_MONTH).toLong()
        val days = today.getActualMaximum(Calendar.DAY_OF_MONTH).toLong()
        // Rounds half up to whole cents, e.g. 300000 / 31 = 9677.42 gives 9677, shown as 96.77.
        fun divide(a: Long, b: Long) = BigDecimal(a).divide(BigDecimal(b), 0, RoundingMode.HALF_UP).toLong()
        // The surplus is the budget prorated to today minus the 970.00 spent, e.g. day 10 of 31:
        // 96774 − 97000 = −226, an overspend of 2.26. It can be negative.
        val surplus = divide(300000 * day, days) - 97000
        assertEquals(eur(divide(300000, days)), stats.amount(R.id.daily_budget_amount))
        // The daily average spreads the 970.00 over the days elapsed so far, e.g. 97000 / 10 =
        // 9700 on day 10.
        assertEquals(eur(divide(97000, day)), stats.amount(R.id.daily_average_amount))
        assertEquals(eur(97000), stats.amount(R.id.total_up_to_now_amount))
        assertEquals(eur(surplus), stats.amount(R.id.surplus_amount))
        assertEquals(eur(20000), stats.amount(R.id.income_amount))
        assertEquals(eur(23000), stats.amount(R.id.balance_amount))
        stats.findViewById<View>(R.id.container_surplus).performClick()
        // Lets the click's dialog be created and shown before ShadowDialog is asked for it.
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // absoluteValue is used because the surplus may be negative and the message is only
        // checked for its magnitude's integer part.
        assertTrue(message, message.contains(CurrencyAmount(surplus, "EUR").absoluteValue.integerPart))
        dialog.dismiss()

        // The balance line has a point a day: the starting balance until today, then 230.00.
        val line = lineChart.data.dataSets[0].values
        // There is one point for each day of the current month.
        assertEquals(days.toInt(), line.size)
        assertEquals(230f, line[day.toInt() - 1].y)
        // Day 1 is both the first point and today, so there it already holds 230; otherwise it
        // keeps the starting 1000.
        assertEquals(if (day > 1) 1000f else 230f, line[0].y)

        // Payment method grouping and the income filter are premium.
        assertEquals(View.GONE, stats.findViewById<View>(R.id.text_input_filter_expenses_income).visibility)
        // Without the entitlement, payment-method grouping shows the upgrade text and hides the
        // chart.
        stats.presenter.onGroupBySelected(GroupBy.PAYMENT_METHOD)
        awaitUntil { stats.findViewById<View>(R.id.text_upgrade_to_premium).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, stats.findViewById<View>(R.id.text_upgrade_to_premium).visibility)
        assertEquals(View.GONE, stats.findViewById<View>(R.id.chart_container).visibility)
        Purchases.activeEntitlementIds.add("full_premium")
        stats.presenter.onGroupBySelected(GroupBy.PAYMENT_METHOD)
        // With premium, the expected single slice holds only the card entry's 90000.
        awaitUntil { pie.data.dataSet.values.size == 1 }
        assertEquals(View.GONE, stats.findViewById<View>(R.id.text_upgrade_to_premium).visibility)
        assertEquals(listOf(90000f), pie.data.dataSet.values.map { it.value })
        stats.presenter.onGroupBySelected(GroupBy.CATEGORY)
        stats.presenter.filterByExpenseOrIncome(ExpenseOrIncome.INCOME)
        // Size alone is not enough to wait on, since the payment-method pie also had one slice;
        // the 20000 value shows the income data has arrived.
        awaitUntil { pie.data.dataSet.values.size == 1 && pie.data.dataSet.values[0].value == 20000f }
        assertEquals(listOf(setup.category(true).name to 20000f), pie.data.dataSet.values.map { it.label to it.value })
    }

    @Test
    fun allTimeBalanceLineOfATripWithoutEntriesHoldsTheStartingBalance() {
        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_menu_stats
        shadowOf(activity).clickMenuItem(R.id.action_change_timespan)
        // Picks position 3 of the timespan popup's list, which the test name expects to be the
        // all-time span.
        find(shadowOf(activity.application).latestPopupWindow.contentView, ListView::class.java).first().performItemClick(null, 3, 3)
        awaitUntil { find(activity.window.decorView, LineChart::class.java).any { it.data != null } }
        val line = find(activity.window.decorView, LineChart::class.java).first { it.data != null }.data.dataSets[0].values
        // With no entries the all-time line has a single point at the trip's starting balance of
        // 1000.
        assertEquals(listOf(1000f), line.map { it.y })
    }

    /**
     * Formats cents the way the screen splits them, so the result can be compared with the amount
     * helper's text.
     */
    private fun eur(cents: Long) = CurrencyAmount(cents, "EUR").let { it.integerPart + it.fractionalPart }

    /**
     * Each insight row holds an amount and a fractional_amount TextView; their texts are joined
     * into one string.
     */
    private fun View.amount(id: Int) = findViewById<View>(id).let {
        it.findViewById<TextView>(R.id.amount).text.toString() + it.findViewById<TextView>(R.id.fractional_amount).text
    }


}
