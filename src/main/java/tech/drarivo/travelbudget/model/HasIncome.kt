/*
 * True when at least one transaction of the trip is marked as income.
 */
package tech.drarivo.travelbudget.model

internal class HasIncome(private val tripWithTransactions: TripWithTransactions) : (() -> Boolean) {

    override fun invoke(): Boolean {
        return tripWithTransactions.transactions.count { it.isIncome } > 0
    }

}
