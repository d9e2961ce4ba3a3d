/*
 * Maps any Long input to a list of every stored Change, read from the default Realm.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.functions.Function

internal class ChangesLoader(private val service: SyncService) : Function<Long, List<Change>> {
	override fun apply(it: Long): List<Change> {
		val realm = service.realmInstanceManager.defaultRealmInstance
		// Copied out of Realm so the list stays usable after the instance closes.
		val changes = realm.copyFromRealm(realm
				.where(Change::class.java)
				.findAll())
		realm.close()
		return changes
	}
}
