package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Predicate
import tech.drarivo.travelbudget.model.TripWithTransactions

/**
 * Used to filter trips to not show trips that don't have any transactions.
 */
object UserTripFilter : Predicate<TripWithTransactions> {

    /**
     * Trips with no transactions are dropped, so they never reach the spending view.
     */
    override fun test(it: TripWithTransactions): Boolean = it.transactions.isNotEmpty()

}
