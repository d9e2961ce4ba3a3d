/*
 * Immutable bundle of one transaction's home amount and currency, paid day as string and Date,
 * income, credit card, averaging and budget flags, and optional country code.
 */
package tech.drarivo.travelbudget.model

import java.util.Currency
import java.util.Date

data class TransactionDetails(
        val amountInHomeCurrency: Long,
        val yearMonthDayPaid: String,
        val datePaid: Date,
        val excludeFromAvg: Boolean,
        val creditCard: Boolean,
        val homeCurrency: Currency,
        val isIncome: Boolean,
        val addToBudget: Boolean,
        val countryCode: String?
)
