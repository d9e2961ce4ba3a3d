/*
 * Streams the balances of the logged-in user's active trip over a chosen timespan to a chart view.
 * bindView subscribes to the trip and finds a starting amount: the trip's initial balance for
 * all-time, otherwise the balance on the day before the timespan. The trip then turns that amount
 * into the balance series. Loading shows on subscribe and is hidden by onChartInvalidated or on
 * error. unbindView cancels the stream.
 */
package tech.drarivo.travelbudget.stats.linechart

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.extension.plusDays
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.model.Balance
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.model.TripWithTransactions
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.util.MoneyFormatter

class LineChartPresenter @Inject constructor(
        val tripRepository: TripRepository, val moneyFormatter: MoneyFormatter,
        val userSession: UserSession, @UiScheduler val uiScheduler: Scheduler
) {

    interface View {
        fun showLoading()
        fun hideLoading()
        fun setBalances(balances: List<Balance>, timespanType: Timespan.Type)
    }

    /**
     * Set only by bindView, so onChartInvalidated before bindView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    val subscriptions = CompositeDisposable()

    fun bindView(view: View, timespan: Timespan) {
        this.view = view
        // With nobody logged in, the view is stored but nothing loads and the loading indicator is
        // never shown.
        if (!userSession.isLoggedIn) return

        // distinctUntilChanged skips equal consecutive trips, so unchanged data does not redraw
        // the chart.
        subscriptions.add(tripRepository.getActiveTripWithTransactionsCopied(userSession.currentUserId, timespan)
                .distinctUntilChanged()
                .observeOn(uiScheduler)
                .doOnSubscribe { view.showLoading() }
                .switchMap { trip ->
                    when {
                        // switchMap drops a pending balance lookup when a newer trip arrives. An
                        // all-time view starts from the initial balance, or zero in the home
                        // currency.
                        timespan.allTime -> {
                            val initialBalanceAmount = trip.initialBalanceAmount ?: CurrencyAmount(0, trip.homeCurrency.currencyCode)
                            Observable.just(initialBalanceAmount to trip)
                        }
                        else -> {
                            // For a timespan starting on the 10th, the balance is queried for the
                            // 9th, carrying the amount into the first day.
                            tripRepository
                                    .getBalanceOfActiveTrip(userSession.currentUserId, timespan.startDate.plusDays(-1))
                                    .map { startingBalance ->
                                        val balance = if (startingBalance.isSet) {
                                            startingBalance.value!!
                                        } else {
                                            CurrencyAmount(0, trip.homeCurrency.currencyCode)
                                        }
                                        balance to trip
                                    }
                        }
                    }
                }.subscribe({ (amount, trip) ->
                    val balancesInTimespan = trip.getBalancesInTimespan(amount)
                    // Loading stays visible here until the chart reports it has redrawn.
                    view.setBalances(balancesInTimespan, timespan.type)
                }, { view.hideLoading() }))

    }

    fun unbindView() {
        // clear disposes the subscriptions but keeps the container reusable for a later bindView.
        subscriptions.clear()
    }

    fun onChartInvalidated() {
        view.hideLoading()
    }

}
