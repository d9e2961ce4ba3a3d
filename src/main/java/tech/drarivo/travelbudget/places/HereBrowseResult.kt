/*
 * Top-level browse response, with places nested under results.items.
 */
package tech.drarivo.travelbudget.places

data class HereBrowseResult(
        val results: HereBrowsePlaces
)
