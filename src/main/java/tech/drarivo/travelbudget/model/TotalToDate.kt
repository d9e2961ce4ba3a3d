/*
 * Total of all expenses, excluded ones included, paid at or before the current moment, in home
 * currency; DailyAverage uses it only to test whether anything was spent.
 */
package tech.drarivo.travelbudget.model

import java.util.Date

internal class TotalToDate(private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        val now = Date()
        val totalTillNow = tripWithTransactions.transactions.asSequence()
                .filter { it.datePaid.before(now) || it.datePaid == now }
                .filter { !it.isIncome }
                .map { it.amountInHomeCurrency }
                .sum()
        return CurrencyAmount(totalTillNow, tripWithTransactions.trip.homeCurrencyCode!!)
    }

}
