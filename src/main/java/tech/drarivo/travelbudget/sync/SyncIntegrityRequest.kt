/*
 * Wraps the per-type hashes as the body that getSyncIntegrity posts.
 */
package tech.drarivo.travelbudget.sync

data class SyncIntegrityRequest(
        val md5Hashes: SyncHashes
)
