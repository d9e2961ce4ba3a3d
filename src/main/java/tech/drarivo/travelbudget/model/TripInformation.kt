/*
 * Exposes a trip's home currency plus optional budget and starting-balance amounts.
 */
package tech.drarivo.travelbudget.model

import java.util.Currency

interface TripInformation {

    val homeCurrency: Currency
    val budgetAmount: CurrencyAmount?
    val initialBalanceAmount: CurrencyAmount?

}
