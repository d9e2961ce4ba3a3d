/*
 * Shows the active trip's spending against its budget for a chosen timespan. bindView stores the
 * view and timespan, then loadBudget opens two subscriptions in one CompositeDisposable. One shows
 * the loading indicator whenever the active trip or its transactions emit. The other hides it,
 * then, on the UI scheduler, computes rounded spent, elapsed-time percentage, days left and budget
 * usage and pushes them into the View. unbindView disposes both, and each bind clears earlier
 * subscriptions before subscribing again.
 */
package tech.drarivo.travelbudget.toolbar.metrics

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import javax.inject.Inject
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.extension.getDayOfWeek
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.util.MoneyFormatter

class BudgetProgressPresenter @Inject constructor(
    val tripRepository: TripRepository,
    val moneyFormatter: MoneyFormatter,
    val preferences: Preferences,
    val analytics: Analytics,
    val userSession: UserSession,
    @IoScheduler val ioScheduler: Scheduler,
    @UiScheduler val uiScheduler: Scheduler
) {

    /**
     * clear() disposes the held subscriptions but leaves the container usable, so a later bindView
     * can add new ones.
     */
    val subscriptions = CompositeDisposable()

    interface View {
        fun setSpentOfBudget(amount: String, symbol: String?)

        fun setPercentageTimeLapsed(percentage: Int)
        fun setPercentageBudgetUsed(percentage: Int)

        fun setTotalBudget(amount: String)

        fun setLeftOfBudget(amount: String)
        fun setExceededBudgetBy(amount: String)

        fun showBudgetBar()
        fun hideBudgetBar()

        fun setDaysLeft(daysLeft: Int)

        fun showLoading()
        fun hideLoading()

        fun showTotalBudget()
        fun hideTotalBudget()

        fun setTotalSpendTitle()
        fun setMonthlyBudgetTitle()

        fun showLeftOfBudget()
        fun hideLeftOfBudget()
    }

    private lateinit var view: View
    private lateinit var timespan: Timespan

    /**
     * view and timespan are lateinit and read inside the subscription lambdas, so they are
     * assigned before loadBudget subscribes.
     */
    fun bindView(view: View, timespan: Timespan) {
        this.view = view
        this.timespan = timespan
        loadBudget()
    }

    private fun loadBudget() {
        // With no logged-in user nothing is subscribed and the view keeps its current state.
        if (!userSession.isLoggedIn) return
        val userId = userSession.currentUserId

        // Clearing first stops a repeated bindView from stacking subscriptions that would each
        // update the view.
        subscriptions.clear()

        // Only the spend stream below calls hideLoading, so the indicator stays until that stream
        // emits.
        subscriptions.add(tripRepository.observeActiveTripAndTransactions(userId)
                .subscribe { view.showLoading() })

        // Each emission becomes a pair of the non-excluded spent total and the budget decimal,
        // which may be null.
        val spendSubscription = tripRepository
                .getActiveTripWithTransactionsCopied(userId, timespan)
                .map { trip ->
                    trip.totalNotExcluded to trip.budgetAmount?.decimal
                }
                .observeOn(uiScheduler)
                .doOnSubscribe { view.showLoading() }
                .doOnNext { view.hideLoading() }
                .distinctUntilChanged()
                .subscribe {(spentNotExcluded, budget) ->
                    val calendar = Calendar.getInstance()

                    view.setSpentOfBudget(
                            spentNotExcluded.integerPartWithPlusIfNegative,
                            spentNotExcluded.currency.symbol
                    )
                    view.showBudgetBar()

                    // Rounds spent to whole units half up, e.g. 212.50 becomes 213, so the
                    // displayed spent and the amount left share one integer figure.
                    val totalSpentForBudgetCalculations = spentNotExcluded.decimal.setScale(0, RoundingMode.HALF_UP)

                    // Replaces the value set just above with the rounded amount.
                    view.setSpentOfBudget(
                            moneyFormatter.getIntegerPart(totalSpentForBudgetCalculations, spentNotExcluded.currency),
                            spentNotExcluded.currency.symbol
                    )

                    val maxDays: Int
                    val actualDays: Int

                    when (timespan.type) {
                        // Using 1 and 0 gives 0 percent elapsed and 1 day left and keeps the
                        // division below from dividing by zero.
                        Timespan.Type.ALL_TIME -> {
                            maxDays = 1
                            actualDays = 0
                        }
                        Timespan.Type.YEAR -> {
                            // On 10 March of a 365-day year this gives 365 and 69, so 296 days
                            // left.
                            maxDays = calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                            actualDays = calendar.get(Calendar.DAY_OF_YEAR)
                        }
                        Timespan.Type.MONTH -> {
                            maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                            actualDays = calendar.get(Calendar.DAY_OF_MONTH)
                        }
                        Timespan.Type.WEEK -> {
                            maxDays = calendar.getMaximum(Calendar.DAY_OF_WEEK)
                            actualDays = calendar.getDayOfWeek()
                        }
                    }
                    val daysLeft = maxDays - actualDays
                    // Integer division truncates: day 15 of a 31-day month gives 1500 / 31 = 48.
                    val dayPercentage = actualDays * 100 / maxDays
                    view.setPercentageTimeLapsed(dayPercentage)
                    view.setDaysLeft(daysLeft)

                    if (budget != null && timespan.type != Timespan.Type.ALL_TIME) {
                        view.setMonthlyBudgetTitle()
                        //We can show total budget, and days left
                        val percentage =
                                (spentNotExcluded.decimal.divide(budget, 4))
                                        .multiply(BigDecimal.valueOf(100))
                        // Uses the unrounded spent amount, unlike the amount left below.
                        view.setPercentageBudgetUsed(percentage.toInt())

                        view.setTotalBudget("/" +
                                moneyFormatter.getIntegerPart(budget, spentNotExcluded.currency)
                        )

                        // Budget 200 with spent 212.40 rounds to 212 and gives -12, so "exceeded
                        // by 12" is shown. abs() drops the sign because the chosen setter already
                        // carries it.
                        val spendLeft = budget.subtract(totalSpentForBudgetCalculations)
                        if (spendLeft.signum() < 0) {
                            //Spent more than the budget
                            view.setExceededBudgetBy(moneyFormatter.getIntegerPartWithSign(spendLeft.abs(),
                                            spentNotExcluded.currency))
                        } else {
                            view.setLeftOfBudget(moneyFormatter.getIntegerPartWithSign(spendLeft.abs(), spentNotExcluded.currency))
                        }

                        view.showTotalBudget()
                        view.showLeftOfBudget()
                    } else {
                        // With no budget, or for ALL_TIME, the bar shows elapsed-time percentage
                        // in place of budget used, which is 0 for ALL_TIME.
                        view.setTotalSpendTitle()
                        //we cannot show budget, nor budgetPercentage (no budget set, or all time)
                        //TotalSpent is already set, days left is too
                        //Just show the SpentOfBudget text

                        view.setPercentageBudgetUsed(dayPercentage)

                        view.hideTotalBudget()
                        view.hideLeftOfBudget()
                    }
                }

        subscriptions.add(spendSubscription)
    }

    fun unbindView() {
        // Disposes both subscriptions; the stored view stays referenced until the next bindView
        // replaces it.
        subscriptions.clear()
    }
}
