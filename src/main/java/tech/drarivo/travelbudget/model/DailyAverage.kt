package tech.drarivo.travelbudget.model

import java.math.BigDecimal

internal class DailyAverage(private val outer: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        // No expenses yet, no average
        val averageValue = if (outer.timespan.isInTheFuture || TotalToDate(outer)().amountInFractionalUnit == 0L || outer.timespan.lengthToDate == 0L) {
            0L
        } else {
            // Non-excluded spending to date is divided by elapsed days, rounding half up.
            TotalTillNowNotExcluded(outer)().fractionalUnitDecimal
                    .divide(outer.timespan.lengthToDate.toBigDecimal(), BigDecimal.ROUND_HALF_UP)
                    .longValueExact()
        }
        return CurrencyAmount(averageValue, outer.trip.homeCurrencyCode!!)
    }

}
