package tech.drarivo.travelbudget.repositories

import io.reactivex.Flowable
import io.reactivex.functions.Function
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.model.SpendingGroup

/**
 * Maps a trip to a spending list read from the database grouped by countries for that trip in the
 * defined timespan.
 *
 * @param timespan the timespan for which we want the spendings
 * @param onlyIncome if true, only incomes are counted, otherwise only expenses
 */
class TripToCountrySpending(
        val categoryRepository: CategoryRepository,
        val timespan: Timespan,
        val onlyIncome: Boolean)

    : Function<Trip, Flowable<List<SpendingGroup>>> {

    /**
     * switchMap drops any country computation still running when newer transaction results arrive,
     * so only the latest results produce output. Throws if the trip has no uid.
     */
    override fun apply(trip: Trip): Flowable<List<SpendingGroup>> =
            categoryRepository.transactionRepository
                    .getTransactionsInTimespan(trip.uid!!, timespan)
                    .filter(LoadedTransactionsFilter)
                    .switchMap(TransactionsToCountrySpending(this, trip))

}
