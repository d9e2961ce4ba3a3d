/*
 * Robolectric tests of the premium subscription screen and the restore-purchase screen, each run
 * inside Accounts.reset calls. Expected prices are read from Purchases.packageProducts and
 * compared with the text the screen renders. Buying the monthly option must end in a snackbar
 * naming PurchaseNotAllowedError, with the loading view hidden. Restoring with nothing bought must
 * lead on to MainActivity.
 */
package tech.drarivo.travelbudget.premium_subscriptions

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.revenuecat.purchases.Purchases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Accounts
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.premium_subscriptions.restore_purchase.RestorePurchaseActivity

@RunWith(AppTestRunner::class)
class PremiumTest {

    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() = Accounts.reset()

    /**
     * The price text of a package key; !! fails the test when Purchases has no product under that
     * key.
     */
    private fun price(pkg: String) = Purchases.packageProducts[pkg]!!.price

    @Test
    fun premiumScreenShowsStorePricesAndOfferCountdownAndAPurchaseEndsUnpaid() {
        Accounts.logInAnonymously()
        // Resetting before the screen opens lets the countdown start from a full day, which is why
        // the counter is expected to begin with 23:59:.
        Accounts.component.userSession().resetOfferCountdown()
        val screen = Robolectric.buildActivity(PremiumSubscriptionsActivity::class.java).setup().get()
        val monthly = screen.findViewById<View>(R.id.premium_option_1month)
        // The view under the lifetime option id carries the annual price and the offer price, so
        // the test calls it yearly.
        val yearly = screen.findViewById<View>(R.id.premium_option_lifetime)
        val lifetime = screen.findViewById<Button>(R.id.button_lifetime_premium)
        // Prices and the countdown arrive asynchronously, so the checks wait until the lifetime
        // button is enabled and the counter shows the first minute.
        Accounts.waitFor("prices and countdown") {
            lifetime.isEnabled && yearly.findViewById<TextView>(R.id.counter).text.startsWith("23:59:")
        }
        assertEquals(price(Purchases.PACKAGE_MONTHLY), monthly.findViewById<TextView>(R.id.price).text.toString())
        assertEquals(price(Purchases.PACKAGE_ANNUAL), yearly.findViewById<TextView>(R.id.price).text.toString())
        // The alternative price is the product listed under the key Yearly Offer Ongoing.
        assertEquals(price("Yearly Offer Ongoing"), yearly.findViewById<TextView>(R.id.alternative_price).text.toString())
        assertEquals(screen.getString(R.string.subscription_lifetime_access, price(Purchases.PACKAGE_LIFETIME)), lifetime.text.toString())

        // Starts a purchase; here the store refuses it, and the screen reports this in a snackbar.
        monthly.performClick()
        Accounts.waitFor("the purchase error") { screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(screen.getString(R.string.premium_purchase_error, "PurchaseNotAllowedError"),
            screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // After the failure the loading view must be hidden again.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loading).visibility)
    }

    @Test
    fun restoreWithNothingBoughtReturnsToTheMainScreen() {
        Accounts.logInAnonymously()
        val screen = Robolectric.buildActivity(RestorePurchaseActivity::class.java).setup().get()
        // nextStarted gives the next intent the screen started; with nothing to restore, that is
        // MainActivity.
        assertEquals(MainActivity::class.java.name, Accounts.nextStarted(screen).component!!.className)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loading).visibility)
    }
}
