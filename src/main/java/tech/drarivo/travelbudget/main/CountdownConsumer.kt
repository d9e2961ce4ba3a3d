/*
 * On every tick of the countdown stream, shows the offer countdown with the session's current
 * countdown text while the user is eligible, and hides it otherwise.
 */
package tech.drarivo.travelbudget.main

import io.reactivex.functions.Consumer

internal class CountdownConsumer
(private val presenter: MainPresenter, private val view: MainPresenter.View) : Consumer<Long> {
    override fun accept(l: Long) {
        if (presenter.userSession.isEligibleForPremiumOffer) {
            view.showCountdown()
            view.setCountdown(presenter.userSession.countdownString)
        } else {
            view.hideCountdown()
        }
    }
}
