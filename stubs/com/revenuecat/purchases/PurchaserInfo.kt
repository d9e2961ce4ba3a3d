// Stands in for com.revenuecat.purchases.PurchaserInfo of the RevenueCat SDK (not served): what a user
// is entitled to, by entitlement id.
package com.revenuecat.purchases

data class EntitlementInfo(val identifier: String, val isActive: Boolean)

data class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    fun getEntitlementInfoWithIdentifier(identifier: String): EntitlementInfo? = all[identifier]
}

data class PurchaserInfo(
    val originalAppUserId: String,
    val entitlements: EntitlementInfos,
    val activeSubscriptions: Set<String>
)
