package tech.drarivo.travelbudget.sync

import io.realm.Realm
import io.realm.kotlin.deleteFromRealm

import tech.drarivo.travelbudget.model.RealmModelWithUid
import tech.drarivo.travelbudget.model.Transaction

// Applies API updates locally and records them so the database observer can tell them apart from local edits
internal suspend fun SyncService.syncWithDb(allChanges: List<Update<*>>, realm: Realm, primaryKey: String) {
	val deletions = allChanges.filter { it.lastUpdateType == "delete" }
	for (update in deletions) {
		// A uid with no local row is skipped, because findFirst returns null.
		realm.where(Transaction::class.java).equalTo(primaryKey, update.uid).findFirst()?.deleteFromRealm()
	}
	databaseObserver.apiDeletions.addAll(allChanges.filter { it.lastUpdateType == "delete" }.map { it.uid })

	// Writes are tracked by the model's hashCode, deletions by uid.
	databaseObserver.apiChanges.addAll(allChanges
			.filter { it.lastUpdateType == "write" }
			.map { (it.data as RealmModelWithUid).hashCode() })
	realm.insertOrUpdate(allChanges.filter { it.lastUpdateType == "write" }.map { it.data as RealmModelWithUid })
}
