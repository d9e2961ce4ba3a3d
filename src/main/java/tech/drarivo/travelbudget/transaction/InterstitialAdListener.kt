/*
 * Adapts ad callbacks to two lambdas: closing the ad runs onAdFinished, and a load failure runs
 * onAdFailed.
 */
package tech.drarivo.travelbudget.transaction

import com.google.android.gms.ads.AdListener

class InterstitialAdListener(
    private val onAdFinished: () -> Unit,
    private val onAdFailed: () -> Unit) : AdListener() {
  override fun onAdClosed() {
    onAdFinished()
  }

  override fun onAdFailedToLoad(errorCode: Int) {
    onAdFailed()
  }
}
