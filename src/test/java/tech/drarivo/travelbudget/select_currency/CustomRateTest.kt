/*
 * Tests adding and deleting a custom exchange rate from the currency picker. An unpaid click on
 * the add button leads to the premium screen. With the full_premium entitlement it opens
 * CurrencyActivity instead. That form refuses an unchanged target currency and a missing rate, and
 * saves a typed rate that the fx repository then prefers. Deleting the rate through the picker's
 * presenter brings the market rate back, and the picker's list tracks both changes asynchronously.
 */
package tech.drarivo.travelbudget.select_currency

import android.app.Activity
import android.content.Intent
import com.revenuecat.purchases.Purchases
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_currency.converted_amount
import kotlinx.android.synthetic.main.activity_currency.error_view
import kotlinx.android.synthetic.main.activity_currency.selected_currency
import kotlinx.android.synthetic.main.activity_select_currency.currencies
import kotlinx.android.synthetic.main.activity_select_currency.fab_add_fx_rate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.transaction.SignedInTrip
import tech.drarivo.travelbudget.transaction.recurring.awaitUntil

@RunWith(AppTestRunner::class)
class CustomRateTest {

    @After
    fun tearDown() {
        // The entitlement added mid-test is removed so later tests start unpaid.
        Purchases.activeEntitlementIds.remove("full_premium")
        SignedInTrip.stop()
    }

    /**
     * Counts adapter items of the custom-rate view type, that is, the user's own rates shown in
     * the list.
     */
    private fun SelectCurrencyActivity.customRates(): Int {
        val adapter = currencies.adapter!!
        return (0 until adapter.itemCount).count { adapter.getItemViewType(it) == CurrencyAdapter.ViewType.CUSTOM_RATE.ordinal }
    }

    @Test
    fun customRateIsPremiumRefusesSameCurrencyOrNoRateAndCanBeDeleted() {
        // EUR is the home currency, which the rate form also starts with as its target.
        SignedInTrip.start("EUR")
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectCurrencyActivity::class.java)
                .putExtra(SelectCurrencyActivity.EXTRA_SHOW_FX_RATES, true)
                .putExtra(SelectCurrencyActivity.EXTRA_SHOW_CUSTOM_RATES, true)
        // Both extras ask the picker to show market rates and custom rates.
        val picker = Robolectric.buildActivity(SelectCurrencyActivity::class.java, intent).setup().get()
        SignedInTrip.idle()

        // Unpaid: adding a rate leads to the premium screen.
        picker.fab_add_fx_rate.performClick()
        // The click reaches the premium check asynchronously, so the test polls until an activity
        // has been started.
        awaitUntil { shadowOf(picker).peekNextStartedActivity() != null }
        assertEquals(PremiumSubscriptionsActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)

        // The entitlement is added only now, so the same picker passes the premium check on the
        // second click.
        Purchases.activeEntitlementIds.add("full_premium")
        picker.fab_add_fx_rate.performClick()
        awaitUntil { shadowOf(picker).peekNextStartedActivity() != null }
        val started = shadowOf(picker).nextStartedActivity
        assertEquals(CurrencyActivity::class.java.name, started.component!!.className)
        val form = Robolectric.buildActivity(CurrencyActivity::class.java, started).setup().get()

        // The target starts as the home currency: refused.
        shadowOf(form).clickMenuItem(R.id.action_menu_save_fxrate)
        assertEquals(form.getString(R.string.currency_same_currencies_error), form.error_view.text.toString())

        form.selected_currency.performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        // Plays the currency picker's answer: EUR to USD with a suggested rate of 1.11.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent()
                .putExtra(SelectCurrencyActivity.EXTRA_SOURCE_CURRENCY_CODE, "EUR")
                .putExtra(SelectCurrencyActivity.EXTRA_TARGET_CURRENCY_CODE, "USD")
                .putExtra(SelectCurrencyActivity.EXTRA_FX_RATE, 1.11))
        // No rate typed: refused.
        shadowOf(form).clickMenuItem(R.id.action_menu_save_fxrate)
        assertEquals(form.getString(R.string.currency_no_amount_error), form.error_view.text.toString())

        // The saved rate comes from the converted amount field: 1.25.
        form.converted_amount.setText("1.25")
        shadowOf(form).clickMenuItem(R.id.action_menu_save_fxrate)
        SignedInTrip.idle()
        assertTrue(form.isFinishing)
        val fx = SignedInTrip.component.fxRepository()
        // getLastUserOrDefaultRate prefers the user's rate, so it returns 1.25 rather than a
        // market rate.
        assertEquals(1.25, fx.getLastUserOrDefaultRate("EUR", "USD").rate, 1e-9)
        // The picker's list refreshes on its own after the save, so the test waits for it.
        awaitUntil { picker.customRates() == 1 }
        assertEquals(1, picker.customRates())

        // Delete it from the list's menu action.
        picker.presenter.onDeleteFxRateClicked(fx.getUserRates("EUR").subscribeOn(Schedulers.newThread()).blockingFirst().single().first)
        awaitUntil { picker.customRates() == 0 }
        assertEquals(0, picker.customRates())
        // Back to the market rate: 1 EUR is 1 / 0.9 USD.
        assertEquals(1 / 0.9, fx.getLastUserOrDefaultRate("EUR", "USD").rate, 1e-6)
    }
}
