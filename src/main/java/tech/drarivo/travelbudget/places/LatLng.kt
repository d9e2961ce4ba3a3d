/*
 * Immutable coordinate pair that carries an optional search location into PlacesActivity.
 */
package tech.drarivo.travelbudget.places

data class LatLng(val latitude: Double, val longitude: Double)
