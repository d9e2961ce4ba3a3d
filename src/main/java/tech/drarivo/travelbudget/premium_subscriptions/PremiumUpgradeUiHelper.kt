/*
 * Gives injected callers one place to open the premium upgrade screen, by starting
 * PremiumSubscriptionsActivity with the given context.
 */
package tech.drarivo.travelbudget.premium_subscriptions

import android.content.Context

import javax.inject.Inject
import javax.inject.Singleton

import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity

@Singleton
class PremiumUpgradeUiHelper @Inject constructor(private val remoteConfig: RemoteConfig) {

    fun showUpradeUi(context: Context) {
        PremiumSubscriptionsActivity.start(context)
    }

}
