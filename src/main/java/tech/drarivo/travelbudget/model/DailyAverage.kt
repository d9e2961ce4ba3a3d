/*
 * Average non-excluded spending per day of the trip so far, in home currency:
 * TotalTillNowNotExcluded divided by lengthToDate and rounded half up.
 */
package tech.drarivo.travelbudget.model

import java.math.BigDecimal

internal class DailyAverage(private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        // No expenses yet, no average
        val averageValue = if (tripWithTransactions.timespan.isInTheFuture || TotalToDate(tripWithTransactions)().amountInFractionalUnit == 0L || tripWithTransactions.timespan.lengthToDate == 0L) {
            0L
        } else {
            TotalTillNowNotExcluded(tripWithTransactions)().fractionalUnitDecimal
                    .divide(tripWithTransactions.timespan.lengthToDate.toBigDecimal(), BigDecimal.ROUND_HALF_UP)
                    .longValueExact()
        }
        return CurrencyAmount(averageValue, tripWithTransactions.trip.homeCurrencyCode!!)
    }

}
