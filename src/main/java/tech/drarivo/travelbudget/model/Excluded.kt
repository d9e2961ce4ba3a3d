/*
 * Sum in home currency of every expense flagged excludeFromAvg, whatever its date; income is never
 * counted even when flagged. DailyBudget, Surplus and DailyBudgetReduction build on it.
 */
package tech.drarivo.travelbudget.model

internal class Excluded(private val tripWithTransactions: TripWithTransactions) : (() -> CurrencyAmount) {

    override fun invoke(): CurrencyAmount {
        val totalExcluded = tripWithTransactions.transactions.asSequence()
                .filter { it.excludeFromAvg && !it.isIncome }
                .map { it.amountInHomeCurrency }
                .sum()
        return CurrencyAmount(totalExcluded, tripWithTransactions.trip.homeCurrencyCode!!)
    }

}
