/*
 * Holds one MD5 hash string for each synced entity type.
 */
package tech.drarivo.travelbudget.sync

data class SyncHashes(
        val transaction: String,
        val trip: String,
        val user: String
)
