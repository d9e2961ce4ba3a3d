/*
 * Holds one autosuggest place with its coordinates, distance, title, raw address text and category
 * code. It derives a display address and a HereCategory from those on each read.
 */
package tech.drarivo.travelbudget.places

data class HereAutosuggestPlace(
        val position: Array<Double>,
        val distance: Int,
        val title: String,
        val vicinity: String,
        val category: String
) {
    /**
     * Each "<br/>" becomes ", ", so "Main St<br/>Berlin" reads "Main St, Berlin".
     */
    val addressLine: String
        get() = vicinity.replace("<br/>", ", ")
    /**
     * Recomputed on every read by prefix-matching category in HereCategory.fromString; an
     * unmatched code yields UNKNOWN.
     */
    val hereCategory
        get() = HereCategory.fromString(category)

    // Compares the array content of position; category is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as HereAutosuggestPlace

        if (!position.contentEquals(other.position)) return false
        if (distance != other.distance) return false
        if (title != other.title) return false
        if (vicinity != other.vicinity) return false

        return true
    }

    /**
     * Uses the same four fields as equals, with position hashed by content, so equal places hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = position.contentHashCode()
        result = 31 * result + distance
        result = 31 * result + title.hashCode()
        result = 31 * result + vicinity.hashCode()
        return result
    }

}
