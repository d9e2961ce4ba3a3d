/*
 * Sums home-currency expenses not flagged excludeFromAvg and dated at or after the current moment.
 */
package tech.drarivo.travelbudget.model

import java.util.Date

/**
 * Non-excluded + Future (income not included)
 */
internal class FutureTotal(private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        val futureTotal = tripWithTransactions.transactions.asSequence()
                .filter { it.datePaid.after(Date()) || it.datePaid == Date() }
                .filter { !it.excludeFromAvg && !it.isIncome }
                .map { it.amountInHomeCurrency }
                .sum()
        return CurrencyAmount(futureTotal, tripWithTransactions.trip.homeCurrencyCode!!)
    }

}
