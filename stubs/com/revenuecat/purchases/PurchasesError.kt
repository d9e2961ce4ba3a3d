// Stands in for com.revenuecat.purchases.PurchasesError of the RevenueCat SDK (not served): the error
// a purchases call ends with.
package com.revenuecat.purchases

enum class PurchasesErrorCode {
    PurchaseNotAllowedError
}

data class PurchasesError(val code: PurchasesErrorCode, val message: String? = null)
