/*
 * Reacts once to the premium-access result, before the tick stream starts: premium hides the
 * countdown; otherwise the countdown shows only when remote config enables subscription tiers and
 * the session is eligible.
 */
package tech.drarivo.travelbudget.main

import io.reactivex.functions.Consumer

internal class PremiumCountdownConsumer
(private val presenter: MainPresenter, private val view: MainPresenter.View) : Consumer<Boolean> {
    override fun accept(hasPremiumAccess: Boolean) {
        if (hasPremiumAccess) {
            view.hideCountdown()
        } else if (presenter.remoteConfig.shouldApplySubscriptionTiers && presenter.userSession.isEligibleForPremiumOffer) {
            view.showCountdown()
        }
    }
}
