/*
 * Loads the store offering and shows each plan's price on a premium upgrade screen, and also
 * starts purchases and optionally runs an offer countdown. bindView fetches the offering on the IO
 * scheduler, stores it and pushes formatted prices to the View on the UI scheduler. The click
 * handlers read that stored offering, so bindView's fetch must succeed before any purchase click.
 * All Rx work goes into one CompositeDisposable, which unbindView clears. Whether the discounted
 * annual product is shown and bought depends on the override flag or the session's eligibility,
 * checked the same way in both places.
 */
package tech.drarivo.travelbudget.premium_subscriptions

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError

import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import java.math.BigDecimal
import java.util.Currency
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.premium.PurchasesResult
import tech.drarivo.travelbudget.premium.getAnnualOffer
import tech.drarivo.travelbudget.premium.getPriceAsDouble
import tech.drarivo.travelbudget.util.MoneyFormatter

import timber.log.Timber

@PerView
class PremiumSubscriptionsPresenter @Inject constructor(
        private val purchasesHelper: PurchasesHelper,
        internal val analytics: Analytics,
        private val moneyFormatter: MoneyFormatter,
        private val userSession: UserSession,
        @UiScheduler private val uiScheduler: Scheduler,
        @IoScheduler private val ioScheduler: Scheduler) {

    /**
     * Set by bindView; every other method calls into it, so none may run before bindView.
     */
    lateinit var view: View
    private lateinit var offering: Offering
    private var overrideEligibleForOffer: Boolean = false
    /**
     * Holds the offering fetch, the countdown ticker and any purchase flow so that unbindView can
     * stop them together.
     */
    private val subscriptions = CompositeDisposable()
    private var yearMonthlyPrice: String? = null

    fun bindView(view: View, overrideEligibleForPremiumOffer: Boolean) {
        this.view = view
        this.overrideEligibleForOffer = overrideEligibleForPremiumOffer
        analytics.trackViewedUpgradeToPremium()
        // Kept disabled until the Success branch has the lifetime price.
        view.disableLifetimePremiumButton()
        subscriptions.add(
                purchasesHelper.getOffering(ioScheduler)
                        .subscribeOn(ioScheduler)
                        .observeOn(uiScheduler)
                        .subscribe { it ->
                            when (it) {
                                is PurchasesResult.Success -> {
                                    // Stored for the click handlers, which read this lateinit
                                    // field and throw UninitializedPropertyAccessException if they
                                    // run before this line.
                                    offering = it.result
                                    // Each package read with !! must exist in the offering, or a
                                    // NullPointerException is thrown inside this subscriber.
                                    val lifetime = it.result.lifetime!!
                                    val monthly = it.result.monthly!!
                                    // The monthly product's currency is used to format every
                                    // per-month figure below.
                                    val currency = Currency.getInstance(monthly.product.priceCurrencyCode)
                                    val sixMonths = it.result.sixMonth!!
                                    val sixMonthPrice = sixMonths.product.price
                                    val yearOffer = it.result.getAnnualOffer()
                                    // For example, a six-month price of 30.00 gives 5.00 per
                                    // month; the double goes through BigDecimal to moneyFormatter,
                                    // which formats it.
                                    val pricePerMonthSixMonths = sixMonths.product.getPriceAsDouble() / 6
                                    val year = it.result.annual!!
                                    val yearPrice = year.product.price
                                    val pricePerMonth = year.product.getPriceAsDouble() / 12
                                    val yearOfferPrice = yearOffer.product.price
                                    val pricePerMonthOffer = yearOffer.product.getPriceAsDouble() / 12
                                    view.setLifetimePrice(lifetime.product.price)
                                    view.enableLifetimePremiumButton()
                                    view.set1MonthPrice(monthly.product.price)
                                    view.set6MonthsPrice(sixMonthPrice, moneyFormatter.format(BigDecimal(pricePerMonthSixMonths), currency))
                                    // Uses the same test as onYearPremiumClicked, so the annual
                                    // price shown matches the product that is bought.
                                    if (isEligibleForPremiumOffer()) {
                                        view.setYearAndOfferPrice(yearPrice, yearOfferPrice, moneyFormatter.format(BigDecimal(pricePerMonthOffer), currency))
                                    } else {
                                        view.setYearPrice(yearPrice, moneyFormatter.format(BigDecimal(pricePerMonth), currency))
                                    }
                                }
                                is PurchasesResult.Failure -> {
                                    // On failure no prices are set and the offering stays
                                    // uninitialised, and the lifetime button stays disabled.
                                    analytics.trackProductFetchingFailed(it.error)
                                    view.showProductFetchingError()
                                    Timber.e("Failed to fetch subscription prices: ${it.error.code}")
                                }
                            }
                        })

        if (shouldSeeOfferCountdown) {
            // Emits 1800 ticks, one per second, starting at once. It rechecks eligibility each
            // second for up to thirty minutes. If the UI thread falls behind, onBackpressureDrop
            // discards the extra ticks.
            subscriptions.add(Flowable.intervalRange(0, 60 * 30, 0, 1, TimeUnit.SECONDS, ioScheduler)
                    .onBackpressureDrop()
                    .observeOn(uiScheduler)
                    .subscribe {
                        // Read fresh on each tick, so the countdown hides itself as soon as the
                        // session stops being eligible.
                        if (userSession.isEligibleForPremiumOffer) {
                            view.showCountdown()
                            view.setCountdown(userSession.countdownString)
                        } else {
                            view.hideCountdown()
                            yearMonthlyPrice?.let {
                                view.setYearPrice(it, "34% saved")
                            }
                        }
                    })
        }
    }

    /**
     * True if the caller forced the offer or the session is eligible.
     */
    private fun isEligibleForPremiumOffer() = overrideEligibleForOffer || userSession.isEligibleForPremiumOffer

    /**
     * True only when the offer comes from the session and not from the override, so a forced offer
     * shows no countdown.
     */
    private val shouldSeeOfferCountdown: Boolean
        get() = !overrideEligibleForOffer && userSession.isEligibleForPremiumOffer

    fun unbindView() {
        // clear disposes the running streams but leaves the composite usable, so a later bindView
        // can add to it again.
        subscriptions.clear()
    }

    fun on1MonthPremiumClicked() {
        purchaseProduct(offering.monthly!!.product)
    }

    fun on6MonthPremiumClicked() {
        purchaseProduct(offering.sixMonth!!.product)
    }

    /**
     * Buys the discounted annual product under the same condition bindView used to show its price.
     */
    fun onYearPremiumClicked() {
        if (isEligibleForPremiumOffer()) {
            purchaseProduct(offering.getAnnualOffer().product)
        } else {
            purchaseProduct(offering.annual!!.product)
        }
    }

    fun onLifetimePremiumClicked() {
        purchaseProduct(offering.lifetime!!.product)
    }

    /**
     * Tracks the click and shows loading. It then fetches the offering again and uses the result
     * only as a gate. On failure the error is shown. On success the view starts the purchase with
     * the skuDetails passed in.
     */
    private fun purchaseProduct(skuDetails: SkuDetails) {
        analytics.trackUpgradeClicked(skuDetails.sku)
        view.showLoading()
        subscriptions.add(
                purchasesHelper.getOffering(ioScheduler)
                        .observeOn(uiScheduler)
                        .subscribe { it ->
                            if (it is PurchasesResult.Failure) {
                                view.hideLoading()
                                analytics.trackUpgradeFailed(it.error)
                                view.showPurchaseError(it.error.code.name)
                                Timber.e("Purchase error: ${it.error.code}(${it.error.message})")
                            } else if (it is PurchasesResult.Success) {
                                view.makePurchase(
                                        skuDetails,
                                        { error, userCancelled ->
                                            view.hideLoading()
                                            Timber.e("Purchase error: ${error.code}(${error.message})")
                                            if (!userCancelled) {
                                                view.showPurchaseError(error.code.name)
                                            }
                                            analytics.trackUpgradeFailed(error)
                                        },
                                        { purchase, _ ->
                                            view.hideLoading()
                                            Timber.d("Purchase successful: ${purchase.sku}")
                                            // The sku and order id come from the completed
                                            // purchase, and the price and currency come from the
                                            // requested skuDetails.
                                            analytics.trackUpgradeSuccessful(purchase.sku, purchase.orderId, skuDetails.getPriceAsDouble(), skuDetails.priceCurrencyCode)
                                            view.openMainActivity()
                                        }
                                )
                            }
                        }
        )
    }

    interface View {

        fun setLifetimePrice(formattedPrice: String)

        fun set1MonthPrice(formattedPrice: String)

        fun set6MonthsPrice(formattedPrice: String, formattedPricePerMonth: String)

        fun setYearPrice(formattedPrice: String, formattedPricePerMonth: String)

        fun setYearAndOfferPrice(formattedPriceOriginal: String, formattedPriceOffer: String, formattedPricePerMonth: String)

        fun enableLifetimePremiumButton()

        fun disableLifetimePremiumButton()

        /**
         * The presenter hands the billing flow to the view and reacts only through these two
         * callbacks.
         */
        fun makePurchase(skuDetails: SkuDetails, onError: (error: PurchasesError, userCancelled: Boolean) -> Unit, onSuccess: (Purchase, PurchaserInfo) -> Unit)

        fun openMainActivity()

        fun showLoading()

        fun hideLoading()

        fun showProductFetchingError()

        fun showPurchaseError(errorCode: String)

        fun showCountdown()

        fun hideCountdown()

        fun setCountdown(countdownString: String)
    }
}
