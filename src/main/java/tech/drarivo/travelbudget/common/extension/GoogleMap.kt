/*
 * Fits a map camera around a list of coordinates: builds bounds containing every point, then
 * applies a padded bounds update, either animated over 300 milliseconds or instantly.
 */
package tech.drarivo.travelbudget.common.extension

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

fun GoogleMap.zoomToCoordinates(coordinates: List<LatLng>, padding: Int, animate: Boolean) {
    val boundsBuilder = LatLngBounds.Builder()
    coordinates.forEach {
        boundsBuilder.include(it)
    }

    // LatLngBounds.Builder.build() throws IllegalStateException when no point was included, so the
    // list must not be empty.
    val cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding)

    if (animate) {
        this.animateCamera(cameraUpdate, 300, null)
    } else {
        this.moveCamera(cameraUpdate)
    }

}
