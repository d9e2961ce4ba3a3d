/*
 * Lets a change list through only while the service reports a connection; the list's contents are
 * ignored.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.functions.Predicate

private class ConnectedPredicate(private val service: SyncService) : Predicate<List<Change>> {
	override fun test(it: List<Change>): Boolean {
		return service.connectivityManager.isConnected()
	}
}
