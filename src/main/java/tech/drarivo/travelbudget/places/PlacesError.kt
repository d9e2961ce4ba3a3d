/*
 * Error cases for place lookups, where NoResults is the only case.
 */
package tech.drarivo.travelbudget.places

sealed class PlacesError {
    object NoResults : PlacesError()
}
