package tech.drarivo.travelbudget.model

/**
 * Balance over all transactions regardless of date, starting from the initial balance or zero.
 * Income adds and expenses subtract.
 */
internal class CurrentBalance (private val outer: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        return CurrencyAmount(
                outer.transactions.asSequence()
                .map { if (it.isIncome) it.amountInHomeCurrency else -it.amountInHomeCurrency }
                .sum() + (outer.initialBalanceAmount?.amountInFractionalUnit ?: 0L),
                outer.trip.homeCurrencyCode!!)
    }

}
