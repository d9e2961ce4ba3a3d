/*
 * Holds a status string reported for the API.
 */
package tech.drarivo.travelbudget.sync

data class ApiStatusResponse(val status: String) {
    /**
     * This is an exact, case-sensitive match, so any other value, including "UP", counts as down.
     */
    fun isApiUp(): Boolean = status == "up"
}
