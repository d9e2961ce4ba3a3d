/*
 * RxJava predicate that passes only trip wrappers whose isSet flag is true.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Predicate

import tech.drarivo.travelbudget.model.Trip

internal object CountryActiveTripFilter : Predicate<TripRepository.Maybe<Trip>> {
    override fun test(it: TripRepository.Maybe<Trip>): Boolean = it.isSet
}
