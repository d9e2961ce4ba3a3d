// Stands in for the callback-style Kotlin extensions of com.revenuecat.purchases.Purchases in the
// RevenueCat SDK (not served). Each answers at once on the calling thread; see Purchases for what
// this stand-in answers.
package com.revenuecat.purchases

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (Offerings) -> Unit) {
    onSuccess(offerings())
}

fun Purchases.getPurchaserInfoWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (PurchaserInfo) -> Unit) {
    onSuccess(purchaserInfo())
}

fun Purchases.identifyWith(appUserID: String, onError: (PurchasesError) -> Unit = {}, onSuccess: (PurchaserInfo) -> Unit) {
    identify(appUserID)
    onSuccess(purchaserInfo())
}

fun Purchases.createAliasWith(newAppUserID: String, onError: (PurchasesError) -> Unit = {}, onSuccess: (PurchaserInfo) -> Unit) {
    identify(newAppUserID)
    onSuccess(purchaserInfo())
}

fun Purchases.resetWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (PurchaserInfo) -> Unit) {
    reset()
    onSuccess(purchaserInfo())
}

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (PurchaserInfo) -> Unit) {
    onSuccess(purchaserInfo())
}

/** No store here: every purchase ends with an error (not a cancel) and nothing is bought. */
fun Purchases.purchaseProductWith(
    activity: Activity,
    skuDetails: SkuDetails,
    onError: (error: PurchasesError, userCancelled: Boolean) -> Unit,
    onSuccess: (purchase: Purchase, purchaserInfo: PurchaserInfo) -> Unit
) {
    onError(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "Purchases are not available"), false)
}
