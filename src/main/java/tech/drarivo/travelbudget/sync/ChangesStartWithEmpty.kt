package tech.drarivo.travelbudget.sync

import io.reactivex.Flowable
import io.reactivex.functions.Function

private class ChangesStartWithEmpty(private val service: SyncService, private val changesObservable: Flowable<List<Change>>) : Function<Boolean, Flowable<List<Change>>> {
	override fun apply(it: Boolean): Flowable<List<Change>> {
		val realm = service.realmInstanceManager.defaultRealmInstance
		val changesSize = realm
				.where(Change::class.java)
				.count()
		// Closed right after counting; only the count is kept past this point.
		realm.close()

		// With no pending changes, emit an empty list first so the stream starts right away
		return if (changesSize == 0L) {
			changesObservable.startWith(listOf<Change>())
		} else {
			changesObservable
		}
	}
}
