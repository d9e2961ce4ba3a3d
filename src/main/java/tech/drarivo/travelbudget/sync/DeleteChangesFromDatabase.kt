/*
 * Deletes, in one Realm transaction, every stored Change whose uid matches a change in the given
 * list.
 */
package tech.drarivo.travelbudget.sync

import io.realm.Realm

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deleteChangesFromDatabase(service: SyncService, changesAfterSync: List<Change>) {
	// An empty list skips opening a Realm and the transaction entirely.
	if (!changesAfterSync.isEmpty()) {
		val realm = service.realmInstanceManager.defaultRealmInstance
		realm.executeTransaction(object : Realm.Transaction {
			override fun execute(realm: Realm) {
				val changes = realm.where(Change::class.java)
				val uids = changesAfterSync.map { it.uid }.toTypedArray()
				changes.`in`("uid", uids).findAll().deleteAllFromRealm()
			}
		})
	}
}
