package tech.drarivo.travelbudget.model

import java.math.BigDecimal

@Suppress("UnnecessaryVariable")
internal class Surplus (private val outer: TripWithTransactions) : (() -> CurrencyAmount?) {

    override fun invoke(): CurrencyAmount? {
        // Null without a budget. Positive means spending lags the pro-rated budget. For example,
        // 30000 budget, 2000 excluded, day 3 of 7: 28000*3/7 = 12000 expected; spending 9000
        // leaves 3000.
        val surplus = outer.budgetAmount?.let {
            // Use total budget amount as basis
            val budgetBasis = it.fractionalUnitDecimal
            // Subtract excluded expenses
            val cleanedBudget = budgetBasis.subtract(Excluded(outer)().fractionalUnitDecimal)
            // Calculate how much budget should have been used since the start of the trip
            val projectedExpenses = cleanedBudget.multiply(outer.timespan.lengthToDate.toBigDecimal())
                    .divide(outer.timespan.length.toBigDecimal(), BigDecimal.ROUND_HALF_UP)
            // Subtract what has actually been spent
            val surplus = projectedExpenses.subtract(TotalTillNowNotExcluded(outer)().fractionalUnitDecimal)
            CurrencyAmount(surplus.longValueExact(), outer.trip.homeCurrencyCode!!)
        }
        return surplus
    }

}
