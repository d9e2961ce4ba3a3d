package tech.drarivo.travelbudget.user

import io.reactivex.Scheduler
import io.reactivex.Single
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.repositories.TransactionRepository
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Interstitials are fullscreen ads. Here, the interstitial ads will only be displayed if
 *
 * - Interstitial ads are enabled in the remote config and the user has no premium access.
 *
 * - A minimum transaction count (MIN_TRANSACTIONS) is reached. For example, if a user has less than
 * 8 transactions, no interstitial ads will be displayed.
 *
 * - A certain amount of transactions (MIN_TRANSACTIONS_SINCE_LAST_AD) have been bookmarked since
 * the last interstitial ad has been shown.
 *
 * - No interstitial ad has been shown in the current session yet.
 */
class InterstitialAdManager @Inject constructor(
  private val preferences: Preferences,
  private val remoteConfig: RemoteConfig,
  private val transactionRepository: TransactionRepository,
  private val purchasesHelper: PurchasesHelper,
  @IoScheduler private val ioScheduler: Scheduler
) {

  /**
   * Emits true only when all four conditions hold. When ads are disabled, the user has premium
   * access, or the premium check fails, it emits false.
   */
  fun shouldSeeInterstitialAd(): Single<Boolean> {
    return areInterstitialAdsEnabled.map { areAdsEnabled: Boolean ->
      val transactionCount = transactionRepository.allTransactionsCount
      // Both preference values are read when the Single emits, not when this method is called.
      val transactionsSinceLastAd = preferences.getTransactionCountSinceInterstitial()
      val hasSeeInterstitialInThisSession = preferences.getHasSeenInterstitialInThisSession()
      areAdsEnabled &&
          transactionCount >= MIN_TRANSACTIONS &&
          transactionsSinceLastAd >= MIN_TRANSACTIONS_SINCE_LAST_AD &&
          !hasSeeInterstitialInThisSession
    }
  }

  /**
   * Reset transaction counter, take note that an interstitial ad was shown in this session
   */
  fun didShowInterstitialAd() {
    preferences.setHasSeenInterstitialInThisSession(true)
    // After this, four more didNotShowInterstitialAd calls are needed before the counter allows
    // another ad.
    preferences.setTransactionCountSinceInterstitial(0)
  }

  /**
   * Just takes note that another transaction was added
   */
  fun didNotShowInterstitialAd() {
    val transactionCount = preferences.getTransactionCountSinceInterstitial()
    // Each call adds one toward MIN_TRANSACTIONS_SINCE_LAST_AD.
    preferences.setTransactionCountSinceInterstitial(transactionCount + 1)
  }

  /**
   * Only the session flag is cleared. The transaction counter carries over between sessions.
   */
  fun newSessionStarted() {
    preferences.setHasSeenInterstitialInThisSession(false)
  }

  /**
   * A new Single is built on each access, so the remote config flag is re-read every time.
   */
  private val areInterstitialAdsEnabled: Single<Boolean>
    get() = if (!remoteConfig.shouldShowInterstitialAds)
      Single.just(false)
    else {
      // If the premium check fails or takes longer than 500 ms, onErrorReturn yields false, so no
      // ad is shown.
      purchasesHelper.hasPremiumAccess(ioScheduler)
          .map { hasPremiumAccess -> !hasPremiumAccess }
          .timeout(500, TimeUnit.MILLISECONDS)
          .onErrorReturn { ex: Throwable ->
            Timber.e(
                ex,
                "Timeout while checking if interstitial ads are enabled"
            )
            false
          }
    }
}
private const val MIN_TRANSACTIONS = 8
private const val MIN_TRANSACTIONS_SINCE_LAST_AD = 4
