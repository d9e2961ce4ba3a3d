package tech.drarivo.travelbudget.model

import java.math.BigDecimal

internal class Surplus (private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount?) {

    override fun invoke(): CurrencyAmount? {
        // Null without a budget. Positive means spending lags the pro-rated budget. For example,
        // 30000 budget, 2000 excluded, day 3 of 7: 28000*3/7 = 12000 expected; spending 9000
        // leaves 3000.
        return tripWithTransactions.budgetAmount?.let {
            // Use total budget amount as basis
            val budgetBasis = it.fractionalUnitDecimal
            // Subtract excluded expenses
            val cleanedBudget = budgetBasis.subtract(Excluded(tripWithTransactions)().fractionalUnitDecimal)
            // Calculate how much budget should have been used since the start of the trip
            val projectedExpenses = cleanedBudget.multiply(tripWithTransactions.timespan.lengthToDate.toBigDecimal())
                    .divide(tripWithTransactions.timespan.length.toBigDecimal(), BigDecimal.ROUND_HALF_UP)
            // Subtract what has actually been spent
            val surplus = projectedExpenses.subtract(TotalTillNowNotExcluded(tripWithTransactions)().fractionalUnitDecimal)
            CurrencyAmount(surplus.longValueExact(), tripWithTransactions.trip.homeCurrencyCode!!)
        }
    }

}
