/*
 * Serializable named coordinate; latLng builds a new LatLng on each access.
 */
package tech.drarivo.travelbudget.model

import java.io.Serializable

import tech.drarivo.travelbudget.places.LatLng

data class Place(val name: String?, val lat: Double, val lng: Double) : Serializable {
    val latLng: LatLng
        get() = LatLng(lat, lng)
}
