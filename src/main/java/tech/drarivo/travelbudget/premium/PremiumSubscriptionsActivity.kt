/*
 * Screen that sells the premium plans. It injects its presenter, passes it the activate-offer flag
 * from the launching intent, and forwards clicks on the option views and the lifetime button to
 * it. The presenter then drives the screen through the View methods below: it sets prices, the
 * countdown, the loading view and the error snackbars, and asks the activity to start a purchase
 * or open the main screen. Every setter finds its view with findViewById, so none of them may run
 * before setContentView in onCreate.
 */
package tech.drarivo.travelbudget.premium

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.material.snackbar.Snackbar
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.purchaseProductWith

import io.smooch.ui.ConversationActivity

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.extension.dp
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.premium_subscriptions.PremiumOptionView
import tech.drarivo.travelbudget.premium_subscriptions.PremiumSubscriptionsPresenter

class PremiumSubscriptionsActivity : BaseActivity(), PremiumSubscriptionsPresenter.View {

    companion object {
        fun start(context: Context) {
            context.startActivity(createIntent(context, false))
        }

        /**
         * Builds the launch intent. activateOffer is stored as the EXTRA_ACTIVATE_OFFER boolean,
         * and onCreate reads it back with false as the default when the extra is missing.
         */
        fun createIntent(context: Context, activateOffer: Boolean): Intent {
            val intent = Intent(context, PremiumSubscriptionsActivity::class.java)
            intent.putExtra(EXTRA_ACTIVATE_OFFER, activateOffer)
            return intent
        }


        const val EXTRA_ACTIVATE_OFFER = "EXTRA_ACTIVATE_OFFER"
    }

    @Inject lateinit var presenter: PremiumSubscriptionsPresenter
    @Inject lateinit var purchasesHelper: PurchasesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the toolbar lookup and every View setter the
        // presenter may call during bindView go through findViewById.
        setContentView(R.layout.activity_premium_subscriptions)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Injection must come before bindView, since presenter and purchasesHelper are lateinit
        // and reading them earlier throws.
        getComponent().inject(this)

        val activateOffer = intent.getBooleanExtra(EXTRA_ACTIVATE_OFFER, false)
        // From here until unbindView in onDestroy, the presenter may call any View method on this
        // activity.
        presenter.bindView(this, activateOffer)

        findViewById<PremiumOptionView>(R.id.premium_option_1month).setOnClickListener {
            presenter.on1MonthPremiumClicked()
        }
        findViewById<PremiumOptionView>(R.id.premium_option_6months).setOnClickListener {
            presenter.on6MonthPremiumClicked()
        }
        // The view with id premium_option_lifetime holds the yearly plan. Its click goes to
        // onYearPremiumClicked, and the year prices and the countdown are drawn into it, while the
        // lifetime purchase is the separate button below.
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).setOnClickListener {
            presenter.onYearPremiumClicked()
        }
        findViewById<Button>(R.id.button_lifetime_premium).setOnClickListener {
            presenter.onLifetimePremiumClicked()
        }

        // Hide the header image on short screens
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Compares the screen height in pixels with 600.dp. When the screen is shorter, the header
        // image is removed from the layout with GONE.
        if (displayMetrics.heightPixels < 600.dp) {
            findViewById<ImageView>(R.id.image).visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Only the home/up item is consumed here, and it calls finish rather than navigating
            // to a parent screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun set1MonthPrice(price: String) {
        findViewById<PremiumOptionView>(R.id.premium_option_1month).setPrice(price)
    }

    /**
     * The subtitle formats pricePerMonth into the subscription_6months_period string resource.
     */
    override fun set6MonthsPrice(price: String, pricePerMonth: String) {
        findViewById<PremiumOptionView>(R.id.premium_option_6months).setPrice(price)
        findViewById<PremiumOptionView>(R.id.premium_option_6months).setPriceSubtitle(getString(R.string.subscription_6months_period, pricePerMonth))
    }

    /**
     * Hides the alternative price, because the same view may still show one from an earlier
     * setYearAndOfferPrice call.
     */
    override fun setYearPrice(price: String, pricePerMonth: String) {
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).setPrice(price)
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).hideAlternativePrice()
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).setPriceSubtitle(getString(R.string.subscription_year_period, pricePerMonth))
    }

    /**
     * Shows offerPrice as the alternative next to the regular yearly price. setYearPrice undoes
     * this by hiding it.
     */
    override fun setYearAndOfferPrice(price: String, offerPrice: String, pricePerMonth: String) {
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).setPrice(price)
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).setAlternativePrice(offerPrice)
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).setPriceSubtitle(getString(R.string.subscription_year_period, pricePerMonth))
    }

    /**
     * The lifetime price appears only in the button label, through the
     * subscription_lifetime_access format string.
     */
    override fun setLifetimePrice(price: String) {
        findViewById<Button>(R.id.button_lifetime_premium).text = getString(R.string.subscription_lifetime_access, price)
    }

    override fun showCountdown() {
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).showCounter()
    }

    override fun hideCountdown() {
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).hideCounter()
    }

    override fun setCountdown(countdown: String) {
        findViewById<PremiumOptionView>(R.id.premium_option_lifetime).setCounter(countdown)
    }

    /**
     * Starts the billing flow with this activity as the host. The presenter supplies both
     * callbacks, and onError also gets the library's user-cancelled flag.
     */
    override fun makePurchase(skuDetails: SkuDetails,
                              onError: (PurchasesError, Boolean) -> Unit,
                              onSuccess: (Purchase, PurchaserInfo) -> Unit) {
        Purchases.sharedInstance.purchaseProductWith(this, skuDetails, onError, onSuccess)
    }

    /**
     * Shows a long snackbar with errorCode embedded in the message. Its contact action opens
     * ConversationActivity.
     */
    override fun showPurchaseError(errorCode: String) {
        Snackbar.make(findViewById<View>(android.R.id.content), getString(R.string.premium_purchase_error, errorCode), Snackbar.LENGTH_LONG)
                .setAction(R.string.premium_purchase_error_contact) { ConversationActivity.show(this) }
                .show()
    }

    /**
     * Same contact action as showPurchaseError, but with the generic no-internet message and no
     * code.
     */
    override fun showProductFetchingError() {
        Snackbar.make(findViewById<View>(android.R.id.content), getString(R.string.no_internet_error), Snackbar.LENGTH_LONG)
                .setAction(R.string.premium_purchase_error_contact) { ConversationActivity.show(this) }
                .show()
    }

    override fun showLoading() {
        findViewById<FrameLayout>(R.id.loading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
    }

    override fun enableLifetimePremiumButton() {
        findViewById<Button>(R.id.button_lifetime_premium).isEnabled = true
    }

    override fun disableLifetimePremiumButton() {
        findViewById<Button>(R.id.button_lifetime_premium).isEnabled = false
    }

    override fun openMainActivity() {
        MainActivity.startWithoutBackStack(this)
    }

    override fun onDestroy() {
        // Unbinds before super.onDestroy, so the presenter stops calling View methods on an
        // activity that is being torn down.
        presenter.unbindView()
        super.onDestroy()
    }
}
