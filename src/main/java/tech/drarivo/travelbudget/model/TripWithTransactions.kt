package tech.drarivo.travelbudget.model

import java.util.Calendar
import java.util.Date
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.extension.daysBetween
import tech.drarivo.travelbudget.common.extension.differenceInDays
import tech.drarivo.travelbudget.common.extension.dayOfMonth
import tech.drarivo.travelbudget.common.extension.monthsBetween
import tech.drarivo.travelbudget.common.extension.yearsBetween
import tech.drarivo.travelbudget.util.DateUtils

/**
 * Holds audits information regarding to a [Trip].
 *
 * @property[budgetAmount] Calculated amount for accommodating the adding of income details, if a budget amount is available. Otherwise NULL.
 * @property[total] Sum of all expenses (excluding income details).
 * @property[totalNotExcluded] Sum of all expenses (excluding income details) that should be included in an average calculation.
 * @property[totalIncome]: Sum of all income details.
 * @property[balanceToDate] Balance including a starting balance up until today
 */
data class TripWithTransactions(val trip: Trip, val timespan: Timespan, val transactions: List<TransactionDetails>) : TripInformation by trip, TimespanInformation by timespan {

    /**
     * Income flagged addToBudget raises the budget. For example, a budget of 50000 plus such
     * incomes of 1000 and 2500 gives 53500. The result is null whenever the trip has no budget.
     */
    override val budgetAmount: CurrencyAmount? = {
        val budgetAmount = trip.budgetAmount
        budgetAmount?.let { budget ->
            val addToBudget = transactions
                .asSequence()
                .filter { it.isIncome && it.addToBudget }
                .map { it.amountInHomeCurrency }
                .sum()
            CurrencyAmount(budget.amountInFractionalUnit + addToBudget, trip.homeCurrencyCode!!)
        }
    }()

    /**
     * Every total here is in fractional units of the home currency and requires the trip to carry
     * a home currency code.
     */
    val total: CurrencyAmount = {
        val total = transactions
                .asSequence()
                .filter { !it.isIncome }
                .map { it.amountInHomeCurrency }
                .sum()
        CurrencyAmount(total, trip.homeCurrencyCode!!)
    }()

    /**
     * Same as total, but without expenses flagged excludeFromAvg; this is the basis for averages.
     */
    val totalNotExcluded: CurrencyAmount = {
        val total = transactions
                .asSequence()
                .filter { !it.isIncome }
                .filter { !it.excludeFromAvg }
                .map { it.amountInHomeCurrency }
                .sum()
        CurrencyAmount(total, trip.homeCurrencyCode!!)
    }()

    val totalIncome: CurrencyAmount = {
        val income = transactions
                .asSequence()
                .filter { it.isIncome }
                .map { it.amountInHomeCurrency }
                .sum()
        CurrencyAmount(income, trip.homeCurrencyCode!!)
    }()

    /**
     * The current balance incl. starting balance
     */
    val balanceToDate: CurrencyAmount = {
        val startingBalance = CurrencyAmount(initialBalanceAmount?.amountInFractionalUnit ?: 0L, homeCurrency.currencyCode)
        balanceTilDate(startingBalance, Date())
    }()

    /**
     * The insight values, each computed once by its helper class.
     */
    val excluded: CurrencyAmount = Excluded(this)()
    val dailyBudget: CurrencyAmount? = DailyBudget(this)()
    val dailyBudgetReduction: CurrencyAmount = DailyBudgetReduction(this)()
    val surplus: CurrencyAmount? = Surplus(this)()
    val totalTillNowNotExcluded: CurrencyAmount = TotalTillNowNotExcluded(this)()
    val dailyAverage: CurrencyAmount = DailyAverage(this)()
    val futureTotal: CurrencyAmount = FutureTotal(this)()
    val hasIncome: Boolean = HasIncome(this)()
    val incomeToDate: CurrencyAmount = IncomeToDate(this)()

    /**
     * Starting balance plus income minus expenses paid on or before endDate, inclusive. For
     * example, a start of 10000 with 2000 income and 3500 expenses gives 8500.
     */
    fun balanceTilDate(startingBalance: CurrencyAmount, endDate: Date): CurrencyAmount {
        val balanceTildDate =
            transactions
                .asSequence()
                .filter { it.datePaid.before(endDate) || it.datePaid == endDate }
                .filter { it.isIncome }
                .map { it.amountInHomeCurrency }
                .sum() + startingBalance.amountInFractionalUnit -
                    transactions
                        .asSequence()
                        .filter { it.datePaid.before(endDate) || it.datePaid == endDate }
                        .filter { !it.isIncome }
                        .map { it.amountInHomeCurrency }
                        .sum()
        return CurrencyAmount(balanceTildDate, trip.homeCurrencyCode!!)
    }

    /**
     * Balances for this trip according to its timespan and a given starting balance
     */
    fun getBalancesInTimespan(startingBalance: CurrencyAmount): List<Balance> {
        // One point per day for WEEK and MONTH, month ends for YEAR, and year or month ends for
        // ALL_TIME.
        val dateList: List<Date> = when (timespan.type) {
            Timespan.Type.WEEK,
            Timespan.Type.MONTH -> timespan.startDate.daysBetween(timespan.endDate)
            Timespan.Type.YEAR -> timespan.startDate.monthsBetween(timespan.endDate).map { it.endDate }
            Timespan.Type.ALL_TIME -> {
                // Start is read from the last transaction and end from the first, so the list is
                // taken as newest first; a trip with no entries yet gets this month alone.
                val start = transactions.lastOrNull()?.datePaid ?: Date()
                val end = transactions.firstOrNull()?.datePaid ?: Date()
                if (transactionsCoverOneYearOrMore) {
                    start.yearsBetween(end).map { it.endDate }
                } else {
                    start.monthsBetween(end).map { it.endDate }
                }
            }
        }
        return dateList.map {
            val label = when (timespan.type) {
                Timespan.Type.MONTH -> it.dayOfMonth.toString()
                Timespan.Type.WEEK -> DateUtils.getWeekdayName(it)
                Timespan.Type.YEAR -> DateUtils.getShortMonthName(it)
                // Uses the same flag as the date points, so the labels stay in step with them.
                Timespan.Type.ALL_TIME -> if (transactionsCoverOneYearOrMore) {
                    DateUtils.getYearName(it)
                } else DateUtils.getShortMonthName(it)
            }
            // Each point recomputes the balance over all transactions up to that date.
            val amount = balanceTilDate(startingBalance, it)
            Balance(it, amount, label)
        }
    }

    /**
     * True when the oldest and newest transactions lie more days apart than the calendar's maximum
     * day of year. An empty list counts as under a year.
     */
    private val transactionsCoverOneYearOrMore: Boolean = {
        if (transactions.isEmpty()) {
            false
        } else {
            transactions.last().datePaid.differenceInDays(transactions.first().datePaid) > Calendar.getInstance().getMaximum(Calendar.DAY_OF_YEAR)
        }
    }()

}

/** Maps each transaction to its TransactionDetails. */
fun List<Transaction>.toDetails() = map {
    // Every transaction must have yearMonthDayPaid set; the country code may be null.
    TransactionDetails(it.amountInHomeCurrency, it.yearMonthDayPaid!!, it.datePaid, it.excludeFromAvg, it.creditCard, it.homeCurrency, it.isIncome(), it.addToBudget, it.country?.code)
}
