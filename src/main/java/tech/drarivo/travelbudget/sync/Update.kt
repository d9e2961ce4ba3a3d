/*
 * Holds one sync record keyed by uid, with nullable payload and timestamps.
 */
package tech.drarivo.travelbudget.sync

data class Update<T>(val uid: String, val data: T?, val accessId: String?, val type: String, val lastUpdateType: String, val lastUpdatedAt: Long?)
