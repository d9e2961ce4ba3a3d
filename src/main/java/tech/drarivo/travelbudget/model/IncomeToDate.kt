/*
 * Sum in home currency of income paid at or before the moment of the call; expenses and
 * future-dated income are left out. The instant is captured once so both date checks share it.
 */
package tech.drarivo.travelbudget.model

import java.util.Date

internal class IncomeToDate (private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        val now = Date()
        val incomeTillNow = tripWithTransactions.transactions.asSequence()
                .filter { it.datePaid.before(now) || it.datePaid == now }
                .filter { it.isIncome }
                .map { it.amountInHomeCurrency }
                .sum()
        return CurrencyAmount(incomeTillNow, tripWithTransactions.trip.homeCurrencyCode!!)
    }

}
