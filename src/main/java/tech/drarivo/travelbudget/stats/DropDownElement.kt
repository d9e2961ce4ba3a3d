package tech.drarivo.travelbudget.stats

/**
 * Spinner entry with an id, a shown name and an optional text color.
 */
data class DropDownElement(val id: String, val name: String, val textColor: Int? = null) {

    override fun toString(): String {
        return name
    }
}
