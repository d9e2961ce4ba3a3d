/*
 * Two-state result that ApiStatusService derives from the sync API's status.
 */
package tech.drarivo.travelbudget.sync.status

enum class SyncApiStatus {
    UP, DOWN
}
