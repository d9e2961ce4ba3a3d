/*
 * Sums home-currency expenses not flagged excludeFromAvg and paid at or before one instant
 * captured at the start of invoke; DailyAverage and Surplus treat this as spending so far.
 */
package tech.drarivo.travelbudget.model

import java.util.Date

/**
 * Non-excluded + Today (income not included)
 */
internal class TotalTillNowNotExcluded (private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        val now = Date()
        val totalTillNow = tripWithTransactions.transactions.asSequence()
                .filter { it.datePaid.before(now) || it.datePaid == now }
                .filter { !it.excludeFromAvg && !it.isIncome }
                .map { it.amountInHomeCurrency }
                .sum()
        return CurrencyAmount(totalTillNow, tripWithTransactions.trip.homeCurrencyCode!!)
    }

}
