/*
 * Holds the server's updates grouped by entity type; any of the three lists may be null.
 */
package tech.drarivo.travelbudget.sync

import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.User

data class ResultMap(
        val transaction: List<Update<Transaction>>?,
        val trip: List<Update<Trip>>?,
        val user: List<Update<User>>?
) {
    /**
     * A null list and an empty list both count as having no updates, so this returns true only
     * when all three are null or empty.
     */
    fun isEmpty(): Boolean {
        return (transaction == null || transaction.isEmpty())
                && (trip == null || trip.isEmpty())
                && (user == null || user.isEmpty())
    }
}
