/*
 * Stores app state through typed getters and setters over a private preferences file, plus one
 * flag read from the default shared preferences using a key from string resources. Every setter
 * writes with apply, so the new value is visible in memory at once and saved to disk in the
 * background. Dates are stored as epoch milliseconds. Missing values fall back to 0, -1 or other
 * defaults, as each getter decides. clear empties only the private file.
 */
package tech.drarivo.travelbudget.common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Wrapper around [SharedPreferences].
 */
@Singleton
class Preferences @Inject constructor(@ApplicationContext private val context: Context) {
    private val sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
    private val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun setHasSeenInterstitialInThisSession(hasSeen: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_INTERSTITIAL_IN_THIS_SESSION, hasSeen).apply()
    }

    fun getHasSeenInterstitialInThisSession() = sharedPreferences.getBoolean(KEY_INTERSTITIAL_IN_THIS_SESSION, false)

    fun setTransactionCountSinceInterstitial(count: Int) {
        sharedPreferences.edit().putInt(KEY_TRANSACTION_COUNT_SINCE_INTERSTITIAL, count).apply()
    }

    fun getTransactionCountSinceInterstitial() = sharedPreferences.getInt(KEY_TRANSACTION_COUNT_SINCE_INTERSTITIAL, 0)

    fun setLifetimeOfferExpiration(date: Date) {
        sharedPreferences.edit().putLong(KEY_LIFETIME_OFFER_EXPIRATION, date.time).apply()
    }

    /**
     * With nothing stored, this returns the epoch (0 ms), a date in the past, rather than null.
     */
    fun getLifetimeOfferExpiration() =
            Date(sharedPreferences.getLong(KEY_LIFETIME_OFFER_EXPIRATION, 0L))

    fun setLastUpdatedFxRates(date: Date) {
        sharedPreferences.edit().putLong(KEY_LAST_FXRATE_UPDATE, date.time).apply()
    }

    fun getLastUpdatedFxRates() =
            sharedPreferences.getLong(KEY_LAST_FXRATE_UPDATE, -1).let { if (it == -1L) null else Date(it) }

    fun setHasSeenCustomFxRatesHint(hasSeen: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_SEEN_CUSTOM_FX_RATE_HINT, hasSeen).apply()
    }

    fun getHasSeenCustomFxRatesHint() = sharedPreferences.getBoolean(KEY_SEEN_CUSTOM_FX_RATE_HINT, false)

    fun setLastSyncTimestamp(timestamp: Long) {
        sharedPreferences.edit().putLong(KEY_LAST_SYNC, timestamp).apply()
    }

    fun getLastSyncTimestamp(): Long? {
        val value = sharedPreferences.getLong(KEY_LAST_SYNC, -1)
        // The same -1 sentinel applies: an unset key gives null, and a stored -1 cannot be told
        // apart from no value.
        return if (value == -1L) null else value
    }

    fun setSyncedAccessIds(accessIds: Set<String>) {
        sharedPreferences.edit().putStringSet(KEY_SYNCED_ACCESS_IDS, accessIds).apply()
    }

    /**
     * The elvis operator covers a null result from the platform call, and an unset key yields an
     * empty set. The returned set must not be modified; copy it before changing it.
     */
    fun getSyncedAccessIds(): Set<String> = sharedPreferences.getStringSet(KEY_SYNCED_ACCESS_IDS, emptySet()) ?: emptySet()

    fun setCountryListVersion(version: Int) {
        sharedPreferences.edit().putInt(KEY_COUNTRY_LIST_VERSION, version).apply()
    }

    /**
     * The version defaults to 0 when it was never saved.
     */
    fun getCountryListVersion(): Int = sharedPreferences.getInt(KEY_COUNTRY_LIST_VERSION, 0)

    fun setCategoryListVersion(version: Int) {
        sharedPreferences.edit().putInt(KEY_CATEGORY_LIST_VERSION, version).apply()
    }

    fun getCategoryListVersion(): Int = sharedPreferences.getInt(KEY_CATEGORY_LIST_VERSION, 0)

    fun setLastSeenConnectToGoogleCard(date: Date) {
        sharedPreferences.edit().putLong(KEY_LAST_SEEN_CONNECT_TO_GOOGLE_CARD, date.time).apply()
    }

    /**
     * An unset value reads as the epoch (0 ms), the earliest possible date.
     */
    fun getLastSeenConnectToGoogleCard(): Date =
            Date(
                    sharedPreferences.getLong(
                            KEY_LAST_SEEN_CONNECT_TO_GOOGLE_CARD,
                            0L
                    )
            )

    /**
     * Reads from the default preferences file, not the private one, and defaults to enabled; clear
     * does not reset this value.
     */
    fun getReminderNotificationsEnabled(): Boolean {
        return defaultSharedPreferences.getBoolean(
                context.getString(R.string.preference_key_reminder_notifications),
                true
        )
    }

    /**
     * Clears the preferences stored in [PREFERENCES_FILE].
     */
    fun clear() {
        // apply is asynchronous, but the in-memory values are empty as soon as the call returns.
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        private const val PREFERENCES_FILE = "tech.drarivo.travelbudget.config"
        private const val KEY_INTERSTITIAL_IN_THIS_SESSION = "KEY_INTERSTITIAL_IN_THIS_SESSION"
        private const val KEY_TRANSACTION_COUNT_SINCE_INTERSTITIAL = "KEY_TRANSACTION_COUNT_SINCE_INTERSTITIAL"
        private const val KEY_LIFETIME_OFFER_EXPIRATION = "KEY_LIFETIME_OFFER_EXPIRATION"
        private const val KEY_LAST_FXRATE_UPDATE = "KEY_LAST_FXRATE_UPDATE"
        private const val KEY_SEEN_CUSTOM_FX_RATE_HINT = "KEY_SEEN_CUSTOM_FX_RATE_HINT"
        private const val KEY_LAST_SYNC = "KEY_LAST_SYNC"
        private const val KEY_SYNCED_ACCESS_IDS = "KEY_SYNCED_ACCESS_IDS"
        private const val KEY_COUNTRY_LIST_VERSION = "KEY_COUNTRY_LIST_VERSION"
        private const val KEY_CATEGORY_LIST_VERSION = "KEY_CATEGORY_LIST_VERSION"
        private const val KEY_LAST_SEEN_CONNECT_TO_GOOGLE_CARD = "KEY_LAST_SEEN_CONNECT_TO_GOOGLE_CARD"
    }
}
