/*
 * Pairs the sync's timestamp, held as a Long, with the ResultMap the sync returned.
 */
package tech.drarivo.travelbudget.sync

data class SyncResponse(
        val syncTimestamp: Long,
        val resultMap: ResultMap
)
