/*
 * Feeds the spend and income panel from three trip repository streams for the logged-in user.
 * bindView stores the view and timespan and then starts loading. One stream only shows the loading
 * indicator on each emission. A second stream toggles the income row. A third stream delivers trip
 * totals on the UI scheduler and hides the indicator. All subscriptions live in one container that
 * unbindView and each reload clear.
 */
package tech.drarivo.travelbudget.toolbar.metrics

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.util.MoneyFormatter

class SpendVsIncomePresenter @Inject constructor(
        val tripRepository: TripRepository,
        val moneyFormatter: MoneyFormatter,
        val preferences: Preferences,
        val analytics: Analytics,
        val userSession: UserSession,
        @IoScheduler val ioScheduler: Scheduler,
        @UiScheduler val uiScheduler: Scheduler
) {

    interface View {
        fun setTotalSpend(currencyAmount: CurrencyAmount)
        fun setTotalIncome(currencyAmount: CurrencyAmount)
        fun showLoading()
        fun hideLoading()
        fun showTotalIncome()
        fun hideTotalIncome()
    }

    val subscriptions = CompositeDisposable()
    private lateinit var view: View
    private lateinit var timespan: Timespan

    fun bindView(view: View, timespan: Timespan) {
        this.view = view
        this.timespan = timespan
        loadBudget()
    }

    fun unbindView() = subscriptions.clear()

    private fun loadBudget() {
        // The return comes before the clear, so when logged out any earlier subscriptions stay
        // active.
        if (!userSession.isLoggedIn) return
        val userId = userSession.currentUserId

        // Clearing first keeps repeated binds from stacking duplicate subscriptions.
        subscriptions.clear()
        // Every emission shows the loading indicator again, and the totals stream below hides it
        // once the totals arrive.
        subscriptions.add(tripRepository.observeActiveTripAndTransactions(userId).subscribe {
            view.showLoading()
        })

        subscriptions.add(tripRepository.getHasIncomeInCurrentTrip(userId).subscribe { hasIncome ->
            if (hasIncome) {
                view.showTotalIncome()
            } else {
                view.hideTotalIncome()
            }
        })

        // Only this stream is moved to the UI scheduler. doOnNext sits before
        // distinctUntilChanged, so loading is hidden even when the new totals equal the last ones
        // and the subscriber is skipped.
        subscriptions.add(tripRepository.getActiveTripWithTransactionsCopied(userId, timespan)
                .observeOn(uiScheduler)
                .doOnSubscribe { view.showLoading() }
                .doOnNext { view.hideLoading() }
                .distinctUntilChanged()
                .subscribe { tripWithTransactions ->
                    view.setTotalSpend(tripWithTransactions.total)
                    view.setTotalIncome(tripWithTransactions.totalIncome)
                })
    }
}
