/*
 * Unwraps a trip wrapper to its trip, throwing NullPointerException when its value is null.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Function

import tech.drarivo.travelbudget.model.Trip

internal object CategoryActiveTripValue : Function<TripRepository.Maybe<Trip>, Trip> {
    override fun apply(tripMaybe: TripRepository.Maybe<Trip>): Trip = tripMaybe.value!!
}
