/*
 * Signed home-currency amount of a transaction: income counts positive, expenses negative.
 */
package tech.drarivo.travelbudget.model

internal class BalanceToDateBalanceAmount : (TransactionDetails) -> Long {
    override fun invoke(it: TransactionDetails) = if (it.isIncome) it.amountInHomeCurrency else -it.amountInHomeCurrency
}
