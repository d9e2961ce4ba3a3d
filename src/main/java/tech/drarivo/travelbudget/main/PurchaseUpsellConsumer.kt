/*
 * Given a user and a purchase flag, shows the ad to users without a purchase. When the User's own
 * flag says the upsell is due, it tracks the view, stores today as the last upsell date, restarts
 * the offer countdown and opens the dialog. The decision reads the User, not the session.
 */
package tech.drarivo.travelbudget.main

import io.reactivex.functions.Consumer
import java.util.Date
import tech.drarivo.travelbudget.model.User

internal class PurchaseUpsellConsumer
(private val presenter: MainPresenter) : Consumer<Pair<User, Boolean>> {
    override fun accept(pair: Pair<User, Boolean>) {
        val user = pair.first
        val hasPurchase = pair.second

        if (!hasPurchase) {
            presenter.view.showAd()

            if (user.shouldSeeUpsellDialog) {
                presenter.analytics.trackViewedUpsellDialog()
                presenter.userRepository.setHasLastSeenUpsellDialog(presenter.userSession.currentUserId, Date())
                presenter.userSession.resetOfferCountdown()
                presenter.view.showSubscriptionUpsellDialog()
            }
        }
    }
}
