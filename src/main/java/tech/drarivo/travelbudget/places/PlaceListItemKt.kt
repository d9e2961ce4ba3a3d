/*
 * Maps both kinds of HERE result into the shared row model, so the adapter handles browse and
 * autosuggest results alike.
 */
@file:JvmName("PlaceListItemKt")

package tech.drarivo.travelbudget.places

/**
 * position[0] becomes lat and position[1] becomes lng.
 */
fun HereBrowsePlace.toPlaceListItem() =
    PlaceListItem(title, addressLine, distance, position[0], position[1], hereCategory.getIcon(), hereCategory.getColor())

fun HereAutosuggestPlace.toPlaceListItem() =
    PlaceListItem(title, addressLine, distance, position[0], position[1], hereCategory.getIcon(), hereCategory.getColor())
