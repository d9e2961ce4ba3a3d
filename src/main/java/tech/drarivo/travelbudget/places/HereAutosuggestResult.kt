/*
 * Wraps the list of places from one autosuggest lookup.
 */
package tech.drarivo.travelbudget.places

data class HereAutosuggestResult(
        val results: List<HereAutosuggestPlace>
)
