package tech.drarivo.travelbudget.premium

import com.android.billingclient.api.SkuDetails
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaserInfo

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Keeps only success or failure. The PurchaserInfo value is dropped.
 */
fun Single<PurchasesResult<PurchaserInfo>>.asCompletable(): Completable {
    return flatMapCompletable {
        when (it) {
            is PurchasesResult.Success -> Completable.complete()
            is PurchasesResult.Failure -> Completable.error(PurchasesException(it.error))
        }
    }
}

/**
 * An empty Maybe completes, the same as a success.
 */
fun Maybe<PurchasesResult<PurchaserInfo>>.asCompletable(): Completable {
    return flatMapCompletable {
        when (it) {
            is PurchasesResult.Success -> Completable.complete()
            is PurchasesResult.Failure -> Completable.error(PurchasesException(it.error))
        }
    }
}

/**
 * Converts micros to currency units: 4_990_000 becomes 4.99.
 */
val SkuDetails.priceAsDouble: Double
    get() = priceAmountMicros / 1_000_000.0

val SkuDetails.introductoryPriceAsDouble: Double?
    get() = introductoryPriceAmountMicros / 1_000_000.0

/**
 * A missing entitlement counts as not premium.
 */
val PurchaserInfo.hasPremiumEntitlement: Boolean
    get() = entitlements["full_premium"]?.isActive ?: false

val Offering.annualOffer: Package
    get() = get("Yearly Offer Ongoing")
