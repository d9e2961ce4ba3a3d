/*
 * Wraps the purchases library's callback API as Rx Singles and Maybes, plus one plain callback.
 * Each reports a PurchasesResult value instead of an error signal and can be observed on a
 * scheduler the caller chooses. configure must run first, because every other call goes through
 * Purchases.sharedInstance. Premium access combines two sources: flags on the stored user record,
 * checked first, and the full_premium entitlement in the purchaser info. Failures of the
 * entitlement check are logged, tracked and treated as no access. The top-level extensions turn
 * results into Completables, turn prices into doubles and pick the offer package from an offering.
 */
package tech.drarivo.travelbudget.premium

import android.content.Context

import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.createAliasWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.getPurchaserInfoWith
import com.revenuecat.purchases.identifyWith
import com.revenuecat.purchases.resetWith
import com.revenuecat.purchases.restorePurchasesWith

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext
import tech.drarivo.travelbudget.repositories.UserRepository

import timber.log.Timber
import com.android.billingclient.api.SkuDetails
import com.revenuecat.purchases.Package
import io.reactivex.Completable

class PurchasesHelper @Inject constructor(private val firebaseAuth: FirebaseAuth, private val userRepository: UserRepository, internal val analytics: Analytics, @ApplicationContext private val context: Context) {
    companion object {
        const val ENTITLEMENT_PREMIUM = "full_premium"
    }

    /**
     * defer runs the synchronous user lookup on every subscription. Each repeat in
     * pollPremiumAccess therefore reads the current Firebase user and fresh stored flags, and any
     * one of the three flags grants access.
     */
    private val checkUserPremiumAccessOverride: Single<Boolean> = Single.defer {
        val id = firebaseAuth.currentUser!!.uid
        Single.just(userRepository.getUserByIdSync(id))
    }.map { it.hasPremiumAccess || it.hasPurchasedFullPremium || it.hasPurchasedBasicPremium }

    fun configure() {
        Purchases.debugLogsEnabled = false
        // Passes the signed-in Firebase uid as the app user id, or null when nobody is signed in.
        Purchases.configure(context, context.getString(R.string.revenue_cat_key), firebaseAuth.currentUser?.uid)
    }

    fun identify(userId: String, observeOnScheduler: Scheduler): Single<PurchasesResult<PurchaserInfo>> {
        // Both callbacks end in onSuccess, so a library error arrives as a Failure value and never
        // as an Rx error; subscribers must inspect the result. alias, getPurchaserInfo,
        // getOffering and restorePurchases follow the same pattern.
        return Single.create<PurchasesResult<PurchaserInfo>> { emitter ->
            Purchases.sharedInstance.identifyWith(
                    appUserID = userId,
                    onError = { emitter.onSuccess(PurchasesResult.Failure(it)) },
                    onSuccess = { emitter.onSuccess(PurchasesResult.Success(it)) }
            )
        }.observeOn(observeOnScheduler)
    }

    fun alias(userId: String, observeOnScheduler: Scheduler): Single<PurchasesResult<PurchaserInfo>> {
        return Single.create<PurchasesResult<PurchaserInfo>> { emitter ->
            Purchases.sharedInstance.createAliasWith(
                    newAppUserID = userId,
                    onError = { emitter.onSuccess(PurchasesResult.Failure(it)) },
                    onSuccess = { emitter.onSuccess(PurchasesResult.Success(it)) }
            )
        }.observeOn(observeOnScheduler)
    }

    /**
     * Unlike the other wrappers, this takes a plain callback and applies no scheduler.
     */
    fun reset(onResult: (PurchasesResult<PurchaserInfo>) -> Unit) {
        Purchases.sharedInstance.resetWith(
                onError = { onResult(PurchasesResult.Failure(it)) },
                onSuccess = { onResult(PurchasesResult.Success(it)) }
        )
    }

    fun getPurchaserInfo(observeOnScheduler: Scheduler): Single<PurchasesResult<PurchaserInfo>> {
        return Single.create<PurchasesResult<PurchaserInfo>> { emitter ->
            Purchases.sharedInstance.getPurchaserInfoWith(
                    onError = { emitter.onSuccess(PurchasesResult.Failure(it)) },
                    onSuccess = { emitter.onSuccess(PurchasesResult.Success(it)) }
            )
        }.observeOn(observeOnScheduler)
    }

    fun getOffering(observeOnScheduler: Scheduler): Single<PurchasesResult<Offering>> {
        // Only the current offering is returned, and the rest of the offerings result is dropped.
        return Single.create<PurchasesResult<Offering>> { emitter ->
            Purchases.sharedInstance.getOfferingsWith(
                    onError = { emitter.onSuccess(PurchasesResult.Failure(it)) },
                    onSuccess = { emitter.onSuccess(PurchasesResult.Success(it.current!!)) }
            )
        }.observeOn(observeOnScheduler)
    }

    internal fun getPremiumAccess(observeOnScheduler: Scheduler): Single<PurchasesResult<Boolean>> {
        return getPurchaserInfo(observeOnScheduler)
                .map {
                    // Failure is rebuilt rather than passed through, because its type parameter
                    // changes from PurchaserInfo to Boolean.
                    when (it) {
                        is PurchasesResult.Failure -> PurchasesResult.Failure(it.error)
                        is PurchasesResult.Success -> {
                            if (it.result.hasPremiumEntitlement) {
                                PurchasesResult.Success(true)
                            } else {
                                PurchasesResult.Success(false)
                            }
                        }
                    }
                }
    }

    fun hasPremiumAccess(observeOnScheduler: Scheduler): Single<Boolean> {
        // When the stored user flags already grant access, the library is not called at all.
        // Otherwise a failed entitlement check is tracked and logged and then mapped to false, so
        // library errors do not fail this Single.
        return checkUserPremiumAccessOverride.flatMap { hasAccess ->
            if (hasAccess) {
                Single.just(true)
            } else {
                getPremiumAccess(observeOnScheduler)
                        .doOnSuccess {
                            when (it) {
                                is PurchasesResult.Failure -> {
                                    analytics.trackFailedToCheckPurchases(it.error)
                                    Timber.e("Failed to check premium access: ${it.error.code}(${it.error.message})")
                                }
                                is PurchasesResult.Success -> Unit
                            }
                        }
                        .map {
                            when (it) {
                                is PurchasesResult.Failure -> false
                                is PurchasesResult.Success -> it.result
                            }
                        }
            }
        }
    }

    fun pollPremiumAccess(times: Int, delaySeconds: Long, observeOnScheduler: Scheduler): Observable<Boolean> =
            hasPremiumAccess(observeOnScheduler)
                    .repeatWhen {
                        // Each completed check is paired with the next index from 0 until times,
                        // and each pair waits delaySeconds before resubscribing, so at most times
                        // rechecks follow the first one. For example, times 3 and delaySeconds 5
                        // allow three rechecks, each started 5 seconds after the previous result.
                        // Once the range runs out, the zip completes and ends the stream.
                        it.zipWith((0 until times), BiFunction<Any, Int, Int> { _, index -> index })
                                .flatMap { Flowable.timer(delaySeconds, TimeUnit.SECONDS) }
                    }
                    .onBackpressureDrop()
                    .toObservable()

    fun getActiveSubscription(observeOnScheduler: Scheduler): Maybe<String> {
        return getPurchaserInfo(observeOnScheduler)
                .flatMapMaybe {
                    // A failed lookup is tracked and logged, and the Maybe completes empty instead
                    // of erroring. On success, the first active subscription identifier is
                    // emitted.
                    when (it) {
                        is PurchasesResult.Failure -> {
                            analytics.trackFailedToCheckSubscriptions(it.error)
                            Timber.e("Failed to check subscriptions: ${it.error.code}(${it.error.message})")
                            Maybe.empty()
                        }
                        is PurchasesResult.Success -> {
                            Maybe.just(it.result.activeSubscriptions.first())
                        }
                    }
                }
    }

    fun restorePurchases(observeOnScheduler: Scheduler): Single<PurchasesResult<PurchaserInfo>> {
        return Single.create<PurchasesResult<PurchaserInfo>> { emitter ->
            Purchases.sharedInstance.restorePurchasesWith(
                    onError = { emitter.onSuccess(PurchasesResult.Failure(it)) },
                    onSuccess = { emitter.onSuccess(PurchasesResult.Success(it)) })
        }.observeOn(observeOnScheduler)
    }
}

/**
 * True only when the full_premium entitlement exists and is active. A missing entitlement yields
 * null, which the == true comparison turns into false.
 */
val PurchaserInfo.hasPremiumEntitlement: Boolean get() = this.entitlements.getEntitlementInfoWithIdentifier(PurchasesHelper.ENTITLEMENT_PREMIUM)?.isActive == true

/**
 * Success completes and discards the purchaser info. Failure becomes an error carrying
 * PurchasesException, so callers can recover the PurchasesError from it.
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
 * Same mapping for a Maybe; an empty Maybe simply completes.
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
 * Converts micro-units to a plain amount; for example, 4_990_000 micros gives 4.99.
 */
fun SkuDetails.getPriceAsDouble(): Double =
    priceAmountMicros / 1_000_000.0

/**
 * Same micro-unit conversion for the introductory price.
 */
val SkuDetails.introductoryPriceAsDouble: Double?
    get() = introductoryPriceAmountMicros / 1_000_000.0

/**
 * Looks up the package stored under the fixed identifier Yearly Offer Ongoing in this offering.
 */
fun Offering.getAnnualOffer(): Package =
    get("Yearly Offer Ongoing")
