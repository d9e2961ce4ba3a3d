// Stands in for com.revenuecat.purchases.Purchases of the RevenueCat SDK (not served): a billing
// client that answers unpaid. It offers a fixed list of products, but a purchase always ends with an
// error and no entitlement is ever granted; a restore finds none. The active entitlements are only
// what tests put in activeEntitlementIds.
package com.revenuecat.purchases

import android.content.Context
import com.android.billingclient.api.SkuDetails
import java.util.UUID

class Purchases private constructor(appUserID: String?) {

    var appUserID: String = appUserID ?: newAnonymousId()
        private set

    internal fun purchaserInfo() = PurchaserInfo(
        appUserID,
        EntitlementInfos(activeEntitlementIds.associateWith { EntitlementInfo(it, true) }),
        emptySet()
    )

    internal fun offerings(): Offerings {
        val offering = Offering("default", packageProducts.map { (id, product) -> Package(id, product) })
        return Offerings(offering)
    }

    internal fun identify(newAppUserID: String) {
        appUserID = newAppUserID
    }

    internal fun reset() {
        appUserID = newAnonymousId()
    }

    companion object {
        const val PACKAGE_MONTHLY = "\$rc_monthly"
        const val PACKAGE_SIX_MONTH = "\$rc_six_month"
        const val PACKAGE_ANNUAL = "\$rc_annual"
        const val PACKAGE_LIFETIME = "\$rc_lifetime"

        /** Ids of the entitlements every purchaser has; empty, so nobody has paid. Set only by tests. */
        @JvmField
        val activeEntitlementIds: MutableSet<String> = mutableSetOf()

        /** The products of the current offering, by package identifier. */
        @JvmField
        val packageProducts: MutableMap<String, SkuDetails> = linkedMapOf(
            PACKAGE_MONTHLY to SkuDetails("premium_monthly", 3_990_000, "USD"),
            PACKAGE_SIX_MONTH to SkuDetails("premium_six_months", 14_990_000, "USD"),
            PACKAGE_ANNUAL to SkuDetails("premium_yearly", 23_990_000, "USD"),
            "Yearly Offer Ongoing" to SkuDetails("premium_yearly_offer", 15_990_000, "USD"),
            PACKAGE_LIFETIME to SkuDetails("premium_lifetime", 49_990_000, "USD")
        )

        @JvmStatic
        var debugLogsEnabled = false

        @JvmStatic
        lateinit var sharedInstance: Purchases
            private set

        @JvmStatic
        fun configure(context: Context, apiKey: String, appUserID: String? = null): Purchases {
            sharedInstance = Purchases(appUserID)
            return sharedInstance
        }

        private fun newAnonymousId() = "\$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "")
    }
}
