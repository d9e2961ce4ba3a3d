/*
 * Display model for one search result row, holding its text, distance, coordinates and optional
 * category icon and color resources.
 */
package tech.drarivo.travelbudget.places

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import tech.drarivo.travelbudget.model.Place

data class PlaceListItem(
    val name: String,
    val address: String,
    val distance: Int,
    val lat: Double,
    val lng: Double,
    @DrawableRes val categoryIcon: Int?,
    @ColorRes val categoryColor: Int?
) {
    /**
     * Keeps only the name and coordinates; the address, distance and category styling are dropped.
     */
    fun toPlace(): Place {
        return Place(name, lat, lng)
    }
}
