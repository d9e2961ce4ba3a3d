/*
 * Declares the analytics contract the app reports events to. It covers sign-up and login, sync
 * checks, purchases and subscriptions, ads, trips, categories, payment methods and transactions,
 * plus updates to user properties and the push token. Callers depend only on this interface, so
 * how each event is worded and where it goes is left to whatever implementation is bound to it.
 * The file also adds a conversion from a Bundle of key/value extras to a JSONObject.
 */
package tech.drarivo.travelbudget.analytics

import android.os.Bundle
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError
import org.json.JSONObject
import tech.drarivo.travelbudget.stats.GroupBy

/**
 * Every member is abstract and there is no shared state, so each call stands alone and the
 * interface imposes no call order.
 */
interface Analytics {

    fun trackLogin(userId: String)
    fun trackSignUp(userId: String, signUpMethod: String)

    fun trackSyncError(throwable: Throwable, changesCount: Int)
    fun trackSyncCheckFailed(throwable: Throwable)
    fun trackSyncCheckFailedHttpError(statusCode: Int)
    fun trackSyncCheckFailedAfterRetry()
    fun trackInSync()
    fun trackOutOfSync(notMatching: List<String>)
    fun trackSelectedPieChartGrouping(groupBy: GroupBy)
    fun trackCampaign(campaign: Map<String, String>)
    fun trackViewedUpsellDialog()
    fun trackViewedUpgradeToPremium()
    /**
     * Price and currency code are nullable, so an implementation must accept a successful upgrade
     * where neither is known.
     */
    fun trackUpgradeSuccessful(productId: String, orderId: String, price: Double?, currencyCode: String?)
    fun trackUpgradeFailed(error: PurchasesError)
    fun trackFailedToCheckPurchases(error: PurchasesError)
    fun trackFailedToCheckSubscriptions(error: PurchasesError)
    fun trackCancelledSubscription(productIds: List<String>)
    fun trackAppliedSubscriptionTiers(value: Boolean)
    fun trackViewedMigrationRecovery()
    fun trackMarketingOptIn()
    fun trackDisplayedInterstitialAd()
    fun trackTriggeredInterstitialAd()
    fun trackFailedToDisplayInterstitialAd()
    fun trackAddedTraveler()
    fun trackInvitedToTrip()
    fun trackExportCsv()
    fun trackMigrationFailed(onLogin: Boolean, error: Throwable)
    fun trackMigrationSuccessful(onLogin: Boolean)
    fun trackCreatedTrip(name: String, budget: Long?, currencyCode: String)
    fun trackTriedToAddTraveler()
    fun trackTriedToInviteToTrip()
    fun trackTriedToExportCsv()
    fun trackUpdatedPaymentMethod(id: String, name: String)
    fun trackAddedPaymentMethod(name: String)
    fun trackDeletedPaymentMethod()
    fun trackTriedToDeletePaymentMethod(failureReason: String)
    fun trackCategoryCreated(name: String)
    fun trackCategoryUpdated(name: String)
    fun trackTriedToCreateCategory()
    fun updateUserProperties(userId: String)
    fun trackViewedIntro()
    fun trackLogout(voluntary: Boolean)
    fun trackUpgradeClicked(productId: String)
    fun trackResetSmooch()
    /**
     * The amount arrives as a Long in the currency's fractional unit, alongside its currency code,
     * so 12.50 in a two-decimal currency is passed as 1250.
     */
    fun trackCreatedTransaction(notes: String, categoryName: String, categoryId: String, countryCode: String, enteredAmountFractionalUnit: Long, currencyCode: String, sharedTrip: Boolean, recurring: Boolean, isIncome: Boolean)
    fun trackAdFailedToLoad()
    fun trackOnAdClicked()
    fun errorWhenTryingToShareTrip(error: Throwable)
    fun databaseObserverCrashed(error: Throwable)
    fun trackTriggeredReminderNotification()
    fun trackClickedOnReminderNotification()
    fun trackProductFetchingFailed(error: PurchasesError)
    fun trackAnonymousSignUp(userId: String)
    fun trackShareAppClicked()
    fun trackPlaceClicked()
    fun trackSyncCrashed(error: Throwable)
    fun trackFinishedPurchasesMigration(result: PurchaserInfo)
    fun trackReactivatedTrip()
    fun trackMigrationRecoveryFailed(userId: String, throwable: Throwable)
    fun trackMigrationRecoverySuccessful(userId: String)
    fun trackClientReset()
    fun trackBackground()
    fun trackForeground()
    fun trackUnexpectedFirebaseLogout()
    fun trackClientResetFailed()
    fun trackTriggeredPurchasesMigration()
    fun trackHasPurchasedPremiumAndIsOverridden()
    fun trackPurchasesMigrationFailed(error: PurchasesError)
    fun trackSmoochReconnected()
    fun trackSmoochReconnectFailed(status: Int)
    fun trackAcceptedInvite(userId: String, tripId: String)
    /**
     * The exception defaults to null, so callers can report just a reason string when they have no
     * throwable.
     */
    fun trackCouldnGetFirebaseToken(reason: String, exception: Throwable? = null)
    fun updateFcmToken(token: String)
}

/**
 * Copies each top-level key and its value into a new JSONObject, which `also` returns; an empty
 * Bundle gives an empty object. Values are stored exactly as Bundle.get returns them, so a nested
 * Bundle is not converted. A null value leaves its key out, because JSONObject.put with null
 * removes that name.
 */
fun Bundle.toJsonObject() = JSONObject().also {
    for (key in keySet()) {
        it.put(key, get(key))
    }
}
