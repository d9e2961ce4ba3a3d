/*
 * Turns each pair of old and new object snapshots from the channel into Change records and stores
 * them in Realm. Changes already tracked in apiChanges or apiDeletions are skipped and then
 * cleared from those sets. loopCount is shared by reference, labels each pass's log lines, and is
 * advanced after each successful pass.
 */
package tech.drarivo.travelbudget.sync

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal suspend fun DatabaseObserver.observeSnapshotPairs(
    typeName: String,
    snapshotPairChannel: Channel<Pair<List<DatabaseObject>, List<DatabaseObject>>>,
    loopCount: Ref.IntRef
) {
    // consumeEach cancels the channel when this block throws, so a rethrown exception ends
    // observation.
    snapshotPairChannel.consumeEach { (oldSnapshot, newSnapshot) ->
        try {
            // List minus keeps each new object with no equal object in the old snapshot.
            val changedAndInserted = newSnapshot - oldSnapshot;
            val deleted = oldSnapshot - newSnapshot;
            // An object counts as updated only if its uid matches and its hashCode differs.
            val updated = newSnapshot.intersection(oldSnapshot) { newObject, oldObject ->
                newObject.uid == oldObject.uid && newObject.hashCode != oldObject.hashCode
            };

            Timber.d("$typeName *******************   BEGIN CHANGES ${loopCount.element}   **********************")
            Timber.d("$typeName changes: ${(changedAndInserted + updated).joinToString { "${it.uid}, ${it.accessId}" }}")
            Timber.d("$typeName deletions: ${deleted.map { it.uid }.joinToString()}")

            // skip objects whose writes/deletions are already tracked in apiChanges/apiDeletions
            val changeWrites = (changedAndInserted + updated).filter { !apiChanges.contains(it.hashCode).await() }.map {
                Change(
                    uid = it.uid, accessId = it.accessId,
                    objectType = typeName, changeTypeName = ChangeType.WRITE.name
                )
            }
            // Deletions are matched against tracked entries by uid, while writes are matched by
            // hashCode.
            val changeDeletions = deleted.filter { !apiDeletions.contains(it.uid).await() }.map {
                Change(
                    uid = it.uid, accessId = it.accessId,
                    objectType = typeName, changeTypeName = ChangeType.DELETE.name
                )
            }

            val changes = changeWrites + changeDeletions

            Timber.d("$typeName apiChanges: ${apiChanges.get().await().joinToString()}")
            Timber.d("$typeName apiDeletions: ${apiDeletions.get().await().joinToString()}")
            // Entries are cleared only after filtering, so each tracked entry suppresses just this
            // pass.
            apiChanges.removeAll((changedAndInserted + updated).map { it.hashCode })
            apiDeletions.removeAll(deleted.map { it.uid })

            realmInstanceManager.defaultRealmInstance.apply {
                try {
                    // All Change records are written in one transaction, and close runs even if it
                    // throws.
                    executeTransaction { realm -> realm.insertOrUpdate(changes) }
                } finally {
                    close()
                }
            }
            Timber.d("$typeName *******************   END CHANGES ${loopCount.element}   **********************")

            loopCount.element++
        } catch (exception: Exception) {
            // The failure is reported before it is rethrown to stop the loop.
            this.analytics.databaseObserverCrashed(exception)
            throw exception
        }
    }
}
