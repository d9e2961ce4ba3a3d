/*
 * Sends the app's analytics events and user properties to both Firebase Analytics and Amplitude,
 * and reports some errors to Crashlytics. Each public tracking method builds an event name and an
 * optional Bundle, then passes them to trackEvent, which sends the same data to both clients. User
 * properties take the same path through the setProperty overloads. Login, sign-up and logout
 * change the Amplitude user id and device id, which decides which user later events count toward,
 * so callers should keep the order of those calls. Error-tracking methods turn a Throwable into
 * text through a shared ExceptionParser.
 */
package tech.drarivo.travelbudget.analytics

import android.app.Application
import android.os.Bundle

import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import com.amplitude.api.Revenue
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.idagio.app.util.ExceptionParser
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError

import javax.inject.Inject
import javax.inject.Singleton

import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig
import tech.drarivo.travelbudget.stats.GroupBy

/**
 * Implements Analytics for both clients at once. It is one shared instance that holds no state of
 * its own apart from the injected clients and the parser.
 */
@Singleton
class AnalyticsWithFirebaseAndAmplitude @Inject constructor(
    application: Application,
    private val remoteConfig: RemoteConfig,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val amplitude: AmplitudeClient
) : Analytics {

    /**
     * Built once with the application and a null second argument. It is shared by every error
     * method to turn a Throwable and the current thread name into a description string.
     */
    private val exceptionParser = ExceptionParser(application, null)

    /**
     * Writes the same key and value to the Firebase user properties and to an Amplitude Identify,
     * so both clients hold matching user traits.
     */
    private fun setProperty(key: String, value: String) {
        firebaseAnalytics.setUserProperty(key, value)
        amplitude.identify(Identify().set(key, value))
    }

    /**
     * Stores a Boolean as its text form, so true becomes "true". A null value passes null to both
     * clients instead of a string.
     */
    private fun setProperty(key: String, value: Boolean?) {
        firebaseAnalytics.setUserProperty(key, value?.toString())
        amplitude.identify(Identify().set(key, value?.toString()))
    }

    /**
     * Logs one event to both clients. With no properties, Amplitude gets null through the safe
     * call. Otherwise the Bundle is turned into JSON by the toJsonObject extension.
     */
    private fun trackEvent(event: String, properties: Bundle? = null) {
        firebaseAnalytics.logEvent(event, properties)
        amplitude.logEvent(event, properties?.toJsonObject())
    }

    /**
     * Sets the user id in three places: the Amplitude user id, a "userId" property on both
     * clients, and the Crashlytics identifier. Unlike trackLogin, it logs no event.
     */
    override fun updateUserProperties(userId: String) {
        amplitude.setUserId(userId)
        setProperty("userId", userId)
        Crashlytics.setUserIdentifier(userId)
    }

    override fun trackViewedIntro() {
        trackEvent("viewed_intro")
    }

    override fun trackForeground() {
        trackEvent("foreground")
        // Stores the current epoch time in milliseconds as a string, so each foreground event
        // overwrites the last one.
        setProperty("last_seen", System.currentTimeMillis().toString())
    }

    override fun trackBackground() {
        trackEvent("background")
    }

    /**
     * Sets the identity before logging "logged_in", so that event already counts toward the new
     * user.
     */
    override fun trackLogin(userId: String) {
        amplitude.setUserId(userId)
        setProperty("userId", userId)
        trackEvent("logged_in")
    }

    override fun trackLogout(voluntary: Boolean) {
        // Logs "logged_out" first, while the old user id and device id are still set, so the event
        // still belongs to the user who is leaving.
        trackEvent(
            "logged_out", Bundle().apply {
                putBoolean("voluntary", voluntary)
            }
        )
        // Clears the Amplitude user and gets a new device id, then resets Firebase analytics data.
        // Events after this are not linked to the previous user.
        amplitude.setUserId(null)
        amplitude.regenerateDeviceId()
        firebaseAnalytics.resetAnalyticsData()
    }

    /**
     * Records the identity and the sign-up method as user properties before logging "signed_up".
     * remoteConfig.initConfig runs last, after both clients have the new user.
     */
    override fun trackSignUp(userId: String, signUpMethod: String) {
        amplitude.setUserId(userId)
        setProperty("userId", userId)
        setProperty("signUpMethod", signUpMethod)
        trackEvent(
            "signed_up", Bundle().apply {
                putString("signUpMethod", signUpMethod)
                // The version code is a fixed literal here and is not read from the build.
                putInt("signUpVersionCode", 10002)
            }
        )
        remoteConfig.initConfig()
    }

    /**
     * Sends two events in order: "signed_up" with method "anonymous" through trackSignUp, and then
     * "signed_up_anonymously". initConfig therefore runs once, before the second event.
     */
    override fun trackAnonymousSignUp(userId: String) {
        trackSignUp(userId, "anonymous")
        trackEvent("signed_up_anonymously")
    }

    override fun trackCreatedTrip(name: String, budget: Long?, currencyCode: String) {
        trackEvent("created_trip", Bundle().apply {
            putString("name", name)
            // The budget key is left out when there is no budget, so the event never holds a zero
            // value in its place.
            budget?.let { putLong("budget", it) }
            putString("currencyCode", currencyCode)
        })
    }

    override fun trackCreatedTransaction(
        notes: String, categoryName: String, categoryId: String, countryCode: String,
        enteredAmountFractionalUnit: Long, currencyCode: String, sharedTrip: Boolean,
        recurring: Boolean, isIncome: Boolean
    ) {
        trackEvent("created_transaction", Bundle().apply {
            putString("notes", notes)
            putString("categoryName", categoryName)
            putString("categoryId", categoryId)
            putString("countryCode", countryCode)
            // Sent under the key "amount" as the entered value in fractional units, exactly as
            // given, with no conversion.
            putLong("amount", enteredAmountFractionalUnit)
            putString("currencyCode", currencyCode)
            putBoolean("sharedTrip", sharedTrip)
            putBoolean("recurring", recurring)
            putBoolean("isIncome", isIncome)
        })
    }

    override fun trackInvitedToTrip() {
        trackEvent("sent_trip_invite")
    }

    override fun trackTriedToInviteToTrip() {
        trackEvent("tried_to_send_trip_invite")
    }

    override fun trackAcceptedInvite(userId: String, tripId: String) {
        trackEvent(
            "accepted_trip_invite", Bundle().apply {
                putString("userId", userId)
                putString("tripId", tripId)
            }
        )
    }

    /**
     * Sends the throwable to Crashlytics and also logs an event with its parsed description, so
     * the failure shows up in crash reports and in the analytics funnels.
     */
    override fun errorWhenTryingToShareTrip(error: Throwable) {
        Crashlytics.logException(error)
        trackEvent("error_share_trip", Bundle().apply {
            putString("description", exceptionParser.getDescription(Thread.currentThread().name, error))
        })
    }

    override fun trackUpgradeClicked(productId: String) {
        trackEvent("upgrade_clicked", Bundle().apply { putString("productId", productId) })
    }

    override fun trackUpgradeFailed(error: PurchasesError) {
        trackEvent("upgrade_to_premium_failed", Bundle().apply {
            // The error code is sent as its enum name, not as a number.
            putString("responseCode", error.code.name)
            putString("description", error.message)
        })
    }

    /**
     * Price and currency are optional. Each one is added to the Bundle only when it is not null.
     */
    override fun trackUpgradeSuccessful(productId: String, orderId: String, price: Double?, currencyCode: String?) {
        trackEvent("upgraded_to_premium", Bundle().apply {
            putString("productId", productId)
            putString("orderId", orderId)
            price?.let { putDouble("price", it) }
            currencyCode?.let { putString("currencyCode", it) }
        })
        // Amplitude revenue is logged only when a price is known, always with quantity 1. For
        // example, a price of 4.99 logs one unit at 4.99 for productId. The currency code is not
        // part of the Revenue object.
        price?.let { amplitude.logRevenueV2(Revenue().setProductId(productId).setPrice(it).setQuantity(1)) }
    }

    override fun trackAdFailedToLoad() {
        trackEvent("ad_failed_to_load")
    }

    override fun trackOnAdClicked() {
        trackEvent("on_ad_clicked")
    }

    /**
     * Each map entry becomes its own user property on both clients. An empty map sends nothing.
     */
    override fun trackCampaign(campaign: Map<String, String>) {
        campaign.forEach { (key, value) -> setProperty(key, value) }
    }

    override fun trackCategoryCreated(name: String) {
        trackEvent("category_created", Bundle().apply { putString("name", name) })
    }

    override fun trackCategoryUpdated(name: String) {
        trackEvent("category_updated", Bundle().apply { putString("name", name) })
    }

    override fun trackTriedToCreateCategory() {
        trackEvent("tried_to_create_category")
    }

    /**
     * The push token is stored as a user property, not as an event, so each call replaces the
     * earlier value.
     */
    override fun updateFcmToken(token: String) {
        setProperty("fcm_token", token)
    }

    override fun trackViewedUpsellDialog() {
        trackEvent("viewed_upsell_dialog")
    }

    override fun trackExportCsv() {
        trackEvent("exported_to_csv")
    }

    override fun trackTriedToExportCsv() {
        trackEvent("tried_to_export_to_csv")
    }

    override fun trackViewedUpgradeToPremium() {
        trackEvent("viewed_upgrade_to_premium")
    }

    override fun trackClientReset() {
        trackEvent("client_reset")
    }

    override fun trackClientResetFailed() {
        trackEvent("client_reset_failed")
    }

    override fun trackReactivatedTrip() {
        trackEvent("reactivated_trip")
    }

    override fun trackTriedToAddTraveler() {
        trackEvent("tried_to_add_traveler")
    }

    override fun trackAddedTraveler() {
        trackEvent("tried_added_traveler")
    }

    override fun trackInSync() {
        trackEvent("in_sync")
    }

    override fun trackOutOfSync(notMatching: List<String>) {
        trackEvent("out_of_sync", Bundle().apply {
            // joinToString uses its default ", " separator, so ["a", "b"] becomes "a, b" and an
            // empty list becomes "".
            putString("notMatching", notMatching.joinToString())
        })
    }

    override fun trackMigrationSuccessful(onLogin: Boolean) {
        trackEvent("migration_successful", Bundle().apply { putBoolean("onLogin", onLogin) })
    }

    /**
     * onLogin tells apart migrations that run during login from other ones. The error goes to
     * Crashlytics before the event is logged.
     */
    override fun trackMigrationFailed(onLogin: Boolean, error: Throwable) {
        Crashlytics.logException(error)
        trackEvent("migration_failed", Bundle().apply {
            putBoolean("onLogin", onLogin)
            putString("description", exceptionParser.getDescription(Thread.currentThread().name, error))
        })
    }

    override fun trackSyncCrashed(error: Throwable) {
        Crashlytics.logException(error)
        trackEvent("sync_crashed", Bundle().apply {
            putString("description", exceptionParser.getDescription(Thread.currentThread().name, error))
        })
    }

    override fun databaseObserverCrashed(error: Throwable) {
        Crashlytics.logException(error)
        trackEvent("database_observer_crashed", Bundle().apply {
            putString("description", exceptionParser.getDescription(Thread.currentThread().name, error))
        })
    }

    override fun trackMarketingOptIn() {
        trackEvent("opted_in_for_marketing")
        setProperty("opted_in_for_marketing", true)
    }

    override fun trackUnexpectedFirebaseLogout() {
        trackEvent("unexpected_firebase_logout")
    }

    override fun trackCouldnGetFirebaseToken(reason: String, exception: Throwable?) {
        trackEvent("couldnt_get_firebase_token", Bundle().apply {
            putString("reason", reason)
            // The exception key is added only when a throwable is given, so a call with just a
            // reason sends only "reason".
            exception?.let { putString("exception", exceptionParser.getDescription(Thread.currentThread().name, it)) }
        })
    }

    override fun trackViewedMigrationRecovery() {
        trackEvent("viewed_migration_recovery")
    }

    override fun trackMigrationRecoverySuccessful(userId: String) {
        trackEvent("migration_recovery_successful", Bundle().apply { putString("userId", userId) })
    }

    override fun trackMigrationRecoveryFailed(userId: String, throwable: Throwable) {
        trackEvent("migration_recovery_failed", Bundle().apply {
            putString("userId", userId)
            putString("exception", exceptionParser.getDescription(Thread.currentThread().name, throwable))
        })
    }

    /**
     * Sends the parsed description and the raw message as separate keys, along with how many
     * changes were pending. Crashlytics is called after the event is logged.
     */
    override fun trackSyncError(throwable: Throwable, changesCount: Int) {
        trackEvent("sync_error", Bundle().apply {
            putString("exception", exceptionParser.getDescription(Thread.currentThread().name, throwable))
            putString("message", throwable.message)
            putInt("changesCount", changesCount)
        })
        Crashlytics.logException(throwable)
    }

    override fun trackSyncCheckFailed(throwable: Throwable) {
        trackEvent("sync_check_failed", Bundle().apply {
            putString("exception", exceptionParser.getDescription(Thread.currentThread().name, throwable))
            putString("message", throwable.message)
        })
        Crashlytics.logException(throwable)
    }

    /**
     * Only the HTTP status code is sent. No throwable is available in this case.
     */
    override fun trackSyncCheckFailedHttpError(statusCode: Int) {
        trackEvent("sync_check_failed_http_error", Bundle().apply {
            putInt("httpStatusCode", statusCode)
        })
    }

    override fun trackSyncCheckFailedAfterRetry() {
        trackEvent("sync_check_failed_after_retry")
    }

    override fun trackCancelledSubscription(productIds: List<String>) {
        trackEvent("cancelled_subscription", Bundle().apply {
            // The product ids are flattened into one comma-separated string, in the same way as
            // the out_of_sync list.
            putString("productIds", productIds.joinToString())
        })
    }

    override fun trackAppliedSubscriptionTiers(value: Boolean) {
        // Uses the Boolean overload, so both clients get "true" or "false".
        setProperty("use_subscription_tiers", value)
    }

    override fun trackTriggeredInterstitialAd() {
        trackEvent("triggered_interstitial_ad")
    }

    override fun trackDisplayedInterstitialAd() {
        trackEvent("displayed_interstitial_ad")
    }

    override fun trackFailedToDisplayInterstitialAd() {
        trackEvent("failed_to_display_interstitial_ad")
    }

    override fun trackTriggeredReminderNotification() {
        trackEvent("triggered_reminder_notification")
    }

    override fun trackClickedOnReminderNotification() {
        trackEvent("clicked_on_reminder_notification")
    }

    override fun trackTriggeredPurchasesMigration() {
        trackEvent("triggered_purchases_migration")
    }

    override fun trackFinishedPurchasesMigration(info: PurchaserInfo) {
        trackEvent("finished_purchases_migration", Bundle().apply {
            // The whole purchaser info object is sent as its toString text in a single property.
            putString("purchaserInfo", info.toString())
        })
    }

    override fun trackPurchasesMigrationFailed(error: PurchasesError) {
        trackEvent("failed_purchases_migration", Bundle().apply {
            putString("responseCode", error.code.name)
            putString("description", error.message)
        })
    }

    override fun trackHasPurchasedPremiumAndIsOverridden() {
        trackEvent("has_purchased_premium_and_is_overriden")
    }

    override fun trackFailedToCheckPurchases(error: PurchasesError) {
        trackEvent("failed_to_check_purchases", Bundle().apply {
            putString("responseCode", error.code.name)
            putString("description", error.message)
        })
    }

    override fun trackFailedToCheckSubscriptions(error: PurchasesError) {
        trackEvent("failed_to_check_subscriptions", Bundle().apply {
            putString("responseCode", error.code.name)
            putString("description", error.message)
        })
    }

    override fun trackProductFetchingFailed(error: PurchasesError) {
        trackEvent("failed_to_fetch_products", Bundle().apply {
            putString("responseCode", error.code.name)
            putString("description", error.message)
        })
    }

    override fun trackResetSmooch() {
        trackEvent("smooch_reset")
    }

    override fun trackSmoochReconnected() {
        trackEvent("smooch_reconnected")
    }

    /**
     * The status integer is passed through as it is, with no mapping.
     */
    override fun trackSmoochReconnectFailed(status: Int) {
        trackEvent("smooch_reconnect_failed", Bundle().apply { putInt("status", status) })
    }

    override fun trackPlaceClicked() {
        trackEvent("place_clicked")
    }

    override fun trackShareAppClicked() {
        trackEvent("share_app_clicked")
    }

    override fun trackAddedPaymentMethod(name: String) {
        trackEvent("added_payment_method", Bundle().apply { putString("name", name) })
    }

    override fun trackUpdatedPaymentMethod(id: String, name: String) {
        trackEvent("updated_payment_method", Bundle().apply {
            putString("id", id)
            putString("name", name)
        })
    }

    override fun trackDeletedPaymentMethod() {
        trackEvent("deleted_payment_method")
    }

    override fun trackTriedToDeletePaymentMethod(failureReason: String) {
        trackEvent("tried_to_delete_payment_method", Bundle().apply {
            putString("failure_reason", failureReason)
        })
    }

    /**
     * Maps each GroupBy value to a fixed lowercase name, so the reported value stays stable even
     * if enum constants are renamed.
     */
    override fun trackSelectedPieChartGrouping(groupBy: GroupBy) {
        trackEvent("selected_pie_chart_grouping", Bundle().apply {
            putString(
                "grouping", when (groupBy) {
                    GroupBy.CATEGORY -> "category"
                    GroupBy.COUNTRY -> "country"
                    GroupBy.PAYMENT_METHOD -> "payment_method"
                    GroupBy.TRAVELER -> "traveler"
                }
            )
        })
    }
}
