/*
 * Bundles a sync integrity check's match flag, its MD5 hashes and the list of non-matching
 * entries.
 */
package tech.drarivo.travelbudget.sync

data class SyncIntegrityResponse(
    val match: Boolean,
    val md5Hashes: SyncHashes,
    val notMatching: List<String>

)
