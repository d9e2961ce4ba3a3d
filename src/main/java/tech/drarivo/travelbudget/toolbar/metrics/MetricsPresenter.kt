/*
 * Decides whether the metrics area is visible at all and which of its two panels to show.
 * Visibility follows a subscription to whether the user has an active trip, which lasts until
 * unbindView. The panel choice is made once per bind from the given timespan. Nothing happens
 * unless a user is logged in.
 */
package tech.drarivo.travelbudget.toolbar.metrics

import io.reactivex.disposables.CompositeDisposable

import java.util.Date

import javax.inject.Inject

import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.repositories.TripRepository

class MetricsPresenter @Inject constructor(
    private val tripRepository: TripRepository,
    private val userSession: UserSession
) {
    interface View {
        fun showBudgetProgress()
        fun showTotalSpendAndIncome()
        fun hideAll()
        fun showAll()
    }

    private val subscriptions = CompositeDisposable()

    fun bindView(view: View, timespan: Timespan) {
        // When logged out, neither callback runs, so the view keeps whatever visibility it already
        // had.
        if (!userSession.isLoggedIn) return

        val userId = userSession.currentUserId
        subscriptions.add(tripRepository.hasActiveTrip(userId).subscribe { hasActiveTrip ->
            if (hasActiveTrip) {
                view.showAll()
            } else {
                view.hideAll()
            }
        })

        // Both conditions are required. A past month, or a timespan of another type that contains
        // today, leads to the total spend and income panel.
        if (timespan.contains(Date()) && timespan.type == Timespan.Type.MONTH) {
            view.showBudgetProgress()
        } else {
            view.showTotalSpendAndIncome()
        }
    }

    fun unbindView() {
        // clear disposes the subscriptions but leaves the container usable, so a later bindView
        // can add new ones.
        subscriptions.clear()
    }
}
