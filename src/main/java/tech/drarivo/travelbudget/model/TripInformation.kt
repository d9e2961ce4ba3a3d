package tech.drarivo.travelbudget.model

import java.util.Currency

/**
 * Amounts are null when no budget or initial balance is set.
 */
interface TripInformation {

    fun getHomeCurrency(): Currency
    fun getBudgetAmount(): CurrencyAmount?
    fun getInitialBalanceAmount(): CurrencyAmount?

}
