/*
 * Wraps a SyncResponse in a deferred Completable, so syncAllWithDb runs only on subscription and
 * any exception it throws becomes onError.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

private class SyncResponseCompletableMapper(private val service: SyncService) : Function<SyncResponse, CompletableSource> {
	override fun apply(it: SyncResponse): Completable {
		return Completable.fromAction { service.syncAllWithDb(it) }
	}
}
