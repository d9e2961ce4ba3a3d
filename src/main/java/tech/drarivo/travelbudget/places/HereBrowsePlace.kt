/*
 * Holds one browse place, mirroring HereAutosuggestPlace but carrying a list of category ids
 * instead of a single code. Display address and category are derived on each read.
 */
package tech.drarivo.travelbudget.places

data class HereBrowsePlace(
    val position: Array<Double>,
    val distance: Int,
    val title: String,
    val vicinity: String,
    val categories: List<HereBrowseCategory>
) {
    /**
     * Each "<br/>" becomes ", ", as in the autosuggest place.
     */
    val addressLine: String
        get() = vicinity.replace("<br/>", ", ")

    /**
     * Only the first category id counts. An empty list falls back to "0", which matches no prefix
     * and gives UNKNOWN.
     */
    val hereCategory
        get() = HereCategory.fromString(categories.firstOrNull()?.id ?: HereCategory.UNKNOWN.id)

    // Compares the array content of position; categories are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HereBrowsePlace

        if (!position.contentEquals(other.position)) return false
        if (distance != other.distance) return false
        if (title != other.title) return false
        if (vicinity != other.vicinity) return false

        return true
    }

    /**
     * Hashes exactly the fields equals compares, with position by content, keeping equal places in
     * the same bucket.
     */
    override fun hashCode(): Int {
        var result = position.contentHashCode()
        result = 31 * result + distance
        result = 31 * result + title.hashCode()
        result = 31 * result + vicinity.hashCode()
        return result
    }

}
