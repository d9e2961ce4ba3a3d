package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Predicate
import tech.drarivo.travelbudget.model.TripWithTransactions

/**
 * Filters trips to only keep those with at least one transaction to show.
 */
object MeansOfPaymentTripFilter : Predicate<TripWithTransactions> {

    /**
     * Keeps only trips with transactions, since MeansOfPaymentSpendingMapper reads
     * transactions.first().
     */
    override fun test(it: TripWithTransactions): Boolean = it.transactions.isNotEmpty()

}
