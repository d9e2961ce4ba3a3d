/*
 * Models the outcome of a reverse geocoding lookup as a closed set of cases, and derives a place
 * to show from it.
 */
package tech.drarivo.travelbudget.transaction

import tech.drarivo.travelbudget.model.Place

sealed class GeocodingResult {
    /**
     * Only WithCountryAndCity gives the place a name. OnlyCoordinates and WithCountry both go
     * through WithoutCity and yield a place without a name, and Failure yields null.
     */
    val place: Place? get() = when (this) {
        is WithoutCity -> Place(
                name = null,
                lat = this.lat,
                lng = this.lng
        )
        is WithCountryAndCity -> Place(
                name = this.cityOrRegion,
                lat = this.lat,
                lng = this.lng
        )
        Failure -> null
    }

    abstract class WithoutCity(val lat: Double, val lng: Double) : GeocodingResult()

    /**
     * Coordinates without country/region info
     */
    class OnlyCoordinates(lat: Double, lng: Double) : WithoutCity(lat, lng)

    /**
     * Coordinates with a country but without locality (city)
     */
    class WithCountry(lat: Double, lng: Double, val countryCode: String) : WithoutCity(lat, lng)

    class WithCountryAndCity(val lat: Double, val lng: Double, val cityOrRegion: String, val countryCode: String) : GeocodingResult()

    // Geocoding failed
    object Failure : GeocodingResult()
}
