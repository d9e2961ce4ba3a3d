/*
 * Feeds trip insights to a passive View. bindView listens for the active trip and its transactions
 * in a timespan, drops repeated equal values, switches to the UI scheduler and then pushes
 * amounts, explanation texts and show or hide calls to the view. A trip that has not started gets
 * only the not-started view, and the budget and income sections show only when the trip has a
 * budget or income. Each subscription goes into a shared CompositeDisposable, so unbindView must
 * be called to stop the updates.
 */
package tech.drarivo.travelbudget.stats.insights

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import javax.inject.Inject
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.util.MoneyFormatter

class InsightsCardPresenter @Inject constructor(
        val tripRepository: TripRepository,
        val moneyFormatter: MoneyFormatter,
        val userSession: UserSession,
        @UiScheduler val uiScheduler: Scheduler) {

    /**
     * clear() disposes the held subscriptions but keeps the container usable, so bindView can run
     * again after unbindView.
     */
    val subscriptions = CompositeDisposable()

    /**
     * Reading this before bindView throws, so bindView sets it first, even for a logged-out user.
     */
    lateinit var view: View

    fun bindView(view: View, timespan: Timespan) {
        this.view = view
        // When logged out, nothing is subscribed and the view gets no calls.
        if (!userSession.isLoggedIn) return

        val userId = userSession.currentUserId
        // distinctUntilChanged skips a trip equal to the last one, so the view is only redrawn
        // when the data really changes.
        val subscription = tripRepository.getActiveTripWithTransactionsCopied(userId, timespan)
                .distinctUntilChanged()
                .observeOn(uiScheduler)
                .subscribe {
                    // A future trip shows only the not-started view and none of the other fields
                    // are set.
                    if (it.isInTheFuture) {
                        view.showTripNotStartedYetView(it.startDate)
                    } else {

                        // Whenever budgetAmount is set, dailyBudget and surplus must be set too,
                        // since they are read with !! and a null would throw inside the
                        // subscriber.
                        if (it.budgetAmount == null) {
                            view.hideDailyBudgetAndSurplus()
                        } else {

                            view.showDailyBudgetAndSurplus()
                            view.setDailyBudget(it.dailyBudget!!)
                            view.setSurplus(it.surplus!!)
                            view.setSurplusExplanation(it.lengthToDate, it.surplus.format(moneyFormatter))
                            // With nothing excluded the plain explanation is used, otherwise the
                            // text also states the excluded total and how much it lowers the daily
                            // budget.
                            if (it.excluded.isZero) {
                                view.setDailyBudgetExplanation(it.length, it.budgetAmount.format(moneyFormatter))
                            } else {
                                view.setDailyBudgetWithExclusionsExplanation(it.length, it.budgetAmount.format(moneyFormatter),
                                        it.excluded.format(moneyFormatter), it.dailyBudgetReduction.format(moneyFormatter))
                            }
                        }


                        // Hides the not-started view in case an earlier emission showed it while
                        // the trip still lay in the future.
                        view.hideTripNotStartedYetView()
                        view.setDailyAverage(it.dailyAverage)
                        view.setTotalToDate(it.totalTillNowNotExcluded)

                        view.setTotalToDateExplanation(it.excluded.format(moneyFormatter), it.futureTotal.format(moneyFormatter))
                        view.setDailyAverageExplanation(it.lengthToDate, it.totalTillNowNotExcluded.format(moneyFormatter), it.dailyAverage.format(moneyFormatter))

                        // Divider, balance and income are shown or hidden together.
                        if (it.hasIncome) {
                            view.showSecondHorizontalDivider()
                            view.setBalance(it.balanceToDate)
                            view.showBalance()
                            view.setBalanceExplanation()
                            view.setIncome(it.incomeToDate)
                            view.showIncome()
                            view.setIncomeExplanation()
                        } else {
                            view.hideIncome()
                            view.hideBalance()
                            view.hideSecondHorizontalDivider()
                        }
                    }
                }
        subscriptions.add(subscription)
    }

    /**
     * Stops updates but keeps the view reference and leaves the view as it was.
     */
    fun unbindView() {
        subscriptions.clear()
    }

    /**
     * Amounts reach the view as CurrencyAmount, while every explanation gets strings already
     * formatted by moneyFormatter.
     */
    interface View {
        fun showTripNotStartedYetView(tripStart: Date)
        fun hideTripNotStartedYetView()

        fun setTotalToDate(amount: CurrencyAmount)
        fun setBalance(amount: CurrencyAmount)
        fun setIncome(amount: CurrencyAmount)
        fun setDailyAverage(amount: CurrencyAmount)
        fun setDailyBudget(amount: CurrencyAmount)
        fun setSurplus(amount: CurrencyAmount)


        fun setTotalToDateExplanation(excludedTotal: String, futureTotal: String)
        fun setBalanceExplanation()
        fun setIncomeExplanation()
        fun setDailyAverageExplanation(daysOnTrip: Long, totalSpend: String, average: String)
        fun setDailyBudgetWithExclusionsExplanation(tripLength: Long, total: String, excludedTotal: String, reduction: String)
        fun setDailyBudgetExplanation(tripLength: Long, total: String)
        fun setSurplusExplanation(tripLength: Long, surplus: String)

        fun showIncome()
        fun hideIncome()
        fun showBalance()
        fun hideBalance()
        fun showDailyBudgetAndSurplus()
        fun hideDailyBudgetAndSurplus()
        fun showSecondHorizontalDivider()
        fun hideSecondHorizontalDivider()
    }
}
