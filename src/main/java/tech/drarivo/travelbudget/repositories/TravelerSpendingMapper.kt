/*
 * Computes one traveler's total and transaction count for a trip by querying the database
 * directly. The timespan, income flag and optional country filter are taken from the calling
 * TripUserSpendingSource.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Function
import io.realm.Case
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.model.UserSpending

/**
 * Maps a traveler to the spending in the specified timespan and with the specified filters.
 *
 * @property source the trip to spending transformer that calls this mapper
 * @property trip the trip
 */
class TravelerSpendingMapper(
        private val source: TripUserSpendingSource,
        private val trip: Trip)

    : Function<Traveler, UserSpending> {

    override fun apply(traveler: Traveler): UserSpending {

        val newRealmInstance = source.categoryRepository
                .realmInstanceManager.defaultRealmInstance
        // The country filter is applied only when it is set, as a case-insensitive contains on the
        // country code. When it is null, the query keeps every country.
        val results = newRealmInstance.where(Transaction::class.java)
                .inTimespan(source.timespan)
                .equalTo("tripId", trip.uid)
                .equalTo("traveler.userId", traveler.userId)
                .equalTo("category.isIncome", source.onlyIncome)
                .let { realmQuery ->
                    source.countryFilter?.let { country ->
                        realmQuery.contains("country.code", country, Case.INSENSITIVE)
                    } ?: realmQuery
                }

        val total = results.sum("amountInHomeCurrency").toLong()
        val count = results.count()
        // The instance is closed only after the sum and count are read, because results cannot be
        // used once their Realm is closed.
        newRealmInstance.close()

        return UserSpending(
                totalSpend = total,
                numberOfTransactions = count,
                currency = trip.homeCurrency,
                traveler = traveler)

    }
}
