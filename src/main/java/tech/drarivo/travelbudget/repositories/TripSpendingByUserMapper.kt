/*
 * Maps a trip with its transactions to a single list holding one spending entry per traveler,
 * built by TravelerSpendingMapper, which receives this object as the source of the repository,
 * timespan, income flag and country filter.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.Observable
import io.reactivex.functions.Function
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.model.TripWithTransactions
import tech.drarivo.travelbudget.repositories.model.UserSpending

class TripSpendingByUserMapper constructor(
        override val categoryRepository: CategoryRepository,
        override val timespan: Timespan,
        override val onlyIncome: Boolean,
        override val countryFilter: String?) : Function<TripWithTransactions, Observable<List<UserSpending>>>, TripUserSpendingSource {
    override fun apply(it: TripWithTransactions): Observable<List<UserSpending>> {
        val trip = it.trip
        // Throws if the trip has no traveler list, while an empty traveler list emits one empty
        // list.
        return Observable.fromIterable(trip.travelers!!)
                .map(TravelerSpendingMapper(this, trip))
                .toList()
                .toObservable()
    }
}
