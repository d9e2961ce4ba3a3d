/*
 * Applies user updates from the API to Realm: it deletes matching users, notes deleted uids and
 * written-object hashes in databaseObserver, then saves the written objects.
 */
package tech.drarivo.travelbudget.sync

import io.realm.Realm
import io.realm.kotlin.deleteFromRealm
import io.realm.kotlin.where
import tech.drarivo.travelbudget.model.RealmModelWithUid
import tech.drarivo.travelbudget.model.User

suspend fun SyncService.syncUserUpdates(updates: List<Update<*>>, realmInstance: Realm, uidFieldName: String) {

    val deletes = updates.filter { it.lastUpdateType == UPDATE_TYPE_DELETE }
    deletes.forEach { deleted ->
        val itemFromDatabase = realmInstance.where<User>().equalTo(uidFieldName, deleted.uid)?.findFirst()
        if (itemFromDatabase != null) {
            itemFromDatabase.deleteFromRealm()
        }
    }

    databaseObserver.apiDeletions.addAll(deletes.map { it.uid })

    // Updates whose type is neither write nor delete are dropped.
    var eventsFromApi = updates.filter { it.lastUpdateType == UPDATE_TYPE_WRITE }
    databaseObserver.apiChanges.addAll(eventsFromApi.map { (it.data!! as RealmModelWithUid).hashCode() }) // TODO: find a better way
    // insertOrUpdate, like deleteFromRealm, needs the caller's open write transaction.
    realmInstance.insertOrUpdate(eventsFromApi.map { it.data as RealmModelWithUid? })
}
