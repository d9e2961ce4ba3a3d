/*
 * Holds one category id string attached to a browse place.
 */
package tech.drarivo.travelbudget.places

data class HereBrowseCategory(
    val id: String,
)
