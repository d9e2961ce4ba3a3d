package tech.drarivo.travelbudget.model

import java.math.BigDecimal

internal class DailyBudget(private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount?) {

    override fun invoke(): CurrencyAmount? {
        // Null without a budget. Excluded expenses come off the budget before it is spread over
        // the full timespan. For example, 30000 budget, 2000 excluded, 7 days gives 4000.
        return tripWithTransactions.budgetAmount?.let {
            // Use total budget amount as basis
            val budgetBasis = it.fractionalUnitDecimal
            // Subtract excluded expenses
            val remainingBudget = budgetBasis.subtract(Excluded(tripWithTransactions)().fractionalUnitDecimal)
            // Divide by the length of the trip
            val dailyBudget = remainingBudget.divide(tripWithTransactions.timespan.length.toBigDecimal(), BigDecimal.ROUND_HALF_UP).longValueExact()
            CurrencyAmount(dailyBudget, tripWithTransactions.trip.homeCurrencyCode!!)
        }
    }

}
