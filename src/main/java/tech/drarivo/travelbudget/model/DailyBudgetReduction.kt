/*
 * Excluded expenses spread evenly over the whole trip length, rounded half up, in home currency; a
 * zero length makes divide throw ArithmeticException.
 */
package tech.drarivo.travelbudget.model

import java.math.BigDecimal

internal class DailyBudgetReduction (private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        val reductionPerDay = Excluded(tripWithTransactions)().fractionalUnitDecimal.divide(tripWithTransactions.timespan.length.toBigDecimal(), BigDecimal.ROUND_HALF_UP).longValueExact()
        return CurrencyAmount(reductionPerDay, tripWithTransactions.trip.homeCurrencyCode!!)
    }

}
