/*
 * Balance of the trip in home currency: income minus expenses over all transactions regardless of
 * date, plus the initial balance, or zero when none is set.
 */
package tech.drarivo.travelbudget.model

internal class CurrentBalance (private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        return CurrencyAmount(
                tripWithTransactions.transactions.asSequence()
                .map { if (it.isIncome) it.amountInHomeCurrency else -it.amountInHomeCurrency }
                .sum() + (tripWithTransactions.initialBalanceAmount?.amountInFractionalUnit ?: 0L),
                tripWithTransactions.trip.homeCurrencyCode!!)
    }

}
