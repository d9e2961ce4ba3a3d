package tech.drarivo.travelbudget.model

internal class HasIncome(private val outer: TripWithTransactions) : (() -> Boolean) {

    override fun invoke(): Boolean {
        // True once any income transaction exists, whatever its date.
        return outer.transactions.count { it.isIncome } > 0
    }

}
