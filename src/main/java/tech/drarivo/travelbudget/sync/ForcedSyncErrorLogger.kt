/*
 * Logs a failed forced sync, with its throwable, through Timber at error level.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.functions.Consumer

import timber.log.Timber

private object ForcedSyncErrorLogger : Consumer<Throwable> {
	override fun accept(e: Throwable) {
		Timber.e(e, "Forced sync failed")
	}
}
