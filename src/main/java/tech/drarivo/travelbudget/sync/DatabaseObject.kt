/*
 * Identifies a stored object by its uid, an optional access id and a hash code.
 */
package tech.drarivo.travelbudget.sync

data class DatabaseObject(
    val uid: String,
    val accessId: String?,
    val hashCode: Int
)
