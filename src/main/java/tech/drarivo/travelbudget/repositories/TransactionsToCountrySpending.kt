/*
 * Builds one spending group per known country for a trip, and is used as the switchMap step of
 * TripToCountrySpending, so each new transactions emission restarts the work. The country list is
 * read once, and each country is then queried separately against the database with the parent's
 * timespan and income flag. The resulting groups are collected into a single list, passed through
 * SpendingGroupListMapper and emitted as a one-item Flowable.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.realm.Case
import io.realm.RealmResults
import tech.drarivo.travelbudget.model.Country
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.model.SpendingGroup
import tech.drarivo.travelbudget.repositories.model.SpendingGroupType

/**
 * Contains the logic to turn *transactions* (of a specific trip) into a spending list grouped by
 * countries in the timespan relevant for the trip.
 *
 * @param tripToCountrySpending the trip to country spending transformer instance that calls this
 * mapper
 * @param trip the trip the transactions of this mapper belong to
 */
internal class TransactionsToCountrySpending(val tripToCountrySpending: TripToCountrySpending,
                                             val trip: Trip)

    : Function<RealmResults<Transaction>, Flowable<List<SpendingGroup>>> {

    /**
     * The received transactions are not read, and their emission only triggers a fresh query.
     * first(emptyList()) takes a single country list, or an empty one if none arrives, so the
     * resulting Flowable completes after one list.
     */
    override fun apply(it: RealmResults<Transaction>): Flowable<List<SpendingGroup>> =
            tripToCountrySpending.categoryRepository.countryRepository.getAllCopiedFromRealm()
                    .first(emptyList())
                    .flatMapObservable(CountryListToObservable)
                    .map(object: Function<Country, SpendingGroup> {

                        override fun apply(country: Country): SpendingGroup {

                            // Gets a Realm instance for this country's query, which is closed once
                            // the sum and count have been read.
                            val newRealmInstance = tripToCountrySpending.categoryRepository
                                    .realmInstanceManager.defaultRealmInstance
                            // Matches the trip's transactions in the timespan whose country code
                            // contains this country's code, ignoring case, and whose category
                            // income flag equals onlyIncome. A null country code throws here.
                            val results = newRealmInstance.where(Transaction::class.java)
                                    .inTimespan(tripToCountrySpending.timespan)
                                    .equalTo("tripId", trip.uid)
                                    .contains("country.code", country.code!!, Case.INSENSITIVE)
                                    .equalTo("category.isIncome", tripToCountrySpending.onlyIncome)
                            val total = results.sum("amountInHomeCurrency").toLong()
                            val count = results.count()
                            // Sum and count are taken before closing, since results of a closed
                            // Realm can no longer be read.
                            newRealmInstance.close()

                            // Throws if the country name is null or empty, and the first character
                            // becomes the drawable's letter.
                            val letter = country.name!!.first().toString()
                            // same color for the drawable and the group
                            val color = tripToCountrySpending
                                    .categoryRepository
                                    .letterDrawableProvider
                                    .getColor(country.code!!)

                            return SpendingGroup(
                                    id = country.code!!,
                                    type = SpendingGroupType.COUNTRY,
                                    totalSpend = total,
                                    numberOfTransactions = count,
                                    currency = trip.homeCurrency,
                                    icon = tripToCountrySpending.categoryRepository
                                            .letterDrawableProvider
                                            .getDrawable(
                                                    letters = letter,
                                                    color = color),
                                    color = color,
                                    name = country.name!!)

                        }
                    })
                    .toList()
                    .map(SpendingGroupListMapper)
                    .toFlowable()

}
