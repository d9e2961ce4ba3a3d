/*
 * Maps a trip to a stream of spending groups for the configured timespan, recomputing them on each
 * non-empty transaction list.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.Flowable
import io.reactivex.functions.Function

import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.model.SpendingGroup

internal class ActiveTripSpending(
        val repository: CategoryRepository,
        val timespan: Timespan,
        val onlyIncome: Boolean,
        val countryFilter: String?
) : Function<Trip, Flowable<List<SpendingGroup>>> {
    override fun apply(trip: Trip): Flowable<List<SpendingGroup>> {
        // Throws NullPointerException when the trip has no uid.
        val tripId = trip.uid!!
        val homeCurrency = trip.homeCurrency
        // switchMap drops an unfinished calculation when a newer transaction list arrives.
        return repository.transactionRepository.getTransactionsInTimespan(tripId, timespan)
                .filter(CategoryNonEmptyFilter)
                .switchMap(TripTransactionsToSpending(this, tripId, homeCurrency))
    }
}
