/*
 * Wraps Firebase Remote Config. Defaults are loaded when the object is built, initConfig starts a
 * fetch-and-activate on the IO scheduler, and the boolean properties read the current values,
 * which fall back to the defaults until fetched values are activated. Because the fetch is a
 * cached Completable, repeated initConfig calls share the first fetch's outcome instead of
 * fetching again.
 */
package tech.drarivo.travelbudget.common.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import io.reactivex.Completable
import io.reactivex.Scheduler

import javax.inject.Inject
import javax.inject.Singleton

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.injection.application.IoScheduler

import timber.log.Timber

@Singleton
class RemoteConfig @Inject internal constructor(
    internal val firebaseRemoteConfig: FirebaseRemoteConfig,
    @IoScheduler private val ioScheduler: Scheduler
) {

    /**
     * The 3600 passed to fetch is the cache expiration in seconds. cache() runs the fetch on the
     * first subscription and replays its completion or error to later subscribers, so a failed
     * fetch is never retried by this instance.
     */
    private val config: Completable =
        Completable.create { emitter ->
            firebaseRemoteConfig.fetch(3600L)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Timber.d("Successfully fetched remote config")
                        // onComplete fires without waiting for activate's own task, so new values
                        // can become readable slightly after completion.
                        firebaseRemoteConfig.activate()
                        emitter.onComplete()
                    } else {
                        Timber.e("Failed to fetch remote config")
                        // When the task carries no exception, a generic one is created, because
                        // onError needs a non-null throwable.
                        emitter.onError(task.exception ?: IllegalStateException("Couldn't fetch remote config"))
                    }
                }
        }.cache()

    init {
        firebaseRemoteConfig.setDefaults(R.xml.remote_confifg_defaults)
    }

    fun initConfig() {
        // Both handlers are empty, so a fetch error is swallowed and the getters keep returning
        // the defaults or the last activated values.
        config.subscribeOn(ioScheduler)
            .subscribe({}, {})
    }

    val shouldApplySubscriptionTiers: Boolean
        get() = firebaseRemoteConfig.getBoolean(CONFIG_KEY_SUBSCRIPTION_TIERS)

    val shouldShowInterstitialAds: Boolean
        get() = firebaseRemoteConfig.getBoolean(CONFIG_KEY_SHOW_INTERSTITIAL_ADS)

    val isSupportChatDown: Boolean
        get() = firebaseRemoteConfig.getBoolean(CONFIG_KEY_SUPPORT_CHAT_DOWN)

    companion object {
        private const val CONFIG_KEY_SUBSCRIPTION_TIERS = "use_subscription_tiers"
        private const val CONFIG_KEY_SHOW_INTERSTITIAL_ADS = "show_interstitial_ads"
        private const val CONFIG_KEY_SUPPORT_CHAT_DOWN = "support_chat_down"
    }
}
