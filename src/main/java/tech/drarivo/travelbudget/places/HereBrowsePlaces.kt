/*
 * Holds the list of places inside a browse result.
 */
package tech.drarivo.travelbudget.places

data class HereBrowsePlaces(
        val items: List<HereBrowsePlace>
)
