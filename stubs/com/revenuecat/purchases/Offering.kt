// Stands in for com.revenuecat.purchases.Offerings, Offering and Package of the RevenueCat SDK (not
// served): the products on sale, each in a package named by its identifier.
package com.revenuecat.purchases

import com.android.billingclient.api.SkuDetails

class Package(val identifier: String, val product: SkuDetails)

class Offering(val identifier: String, val availablePackages: List<Package>) {
    val monthly: Package? get() = find(Purchases.PACKAGE_MONTHLY)
    val sixMonth: Package? get() = find(Purchases.PACKAGE_SIX_MONTH)
    val annual: Package? get() = find(Purchases.PACKAGE_ANNUAL)
    val lifetime: Package? get() = find(Purchases.PACKAGE_LIFETIME)

    /** Throws NoSuchElementException for an identifier that is not in this offering. */
    operator fun get(identifier: String): Package = find(identifier) ?: throw NoSuchElementException(identifier)

    private fun find(identifier: String) = availablePackages.firstOrNull { it.identifier == identifier }
}

class Offerings(val current: Offering?)
