/*
 * Immutable value that pairs a date and a currency amount with a label.
 */
package tech.drarivo.travelbudget.model

import java.util.Date

data class Balance(
	val date: Date,
	val currencyAmount: CurrencyAmount,
	val label: String
)
