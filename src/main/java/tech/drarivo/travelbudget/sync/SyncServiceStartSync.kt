/*
 * Runs an endless sync loop for one user: every second it polls local changes and, while
 * connected, uploads each new non-empty list in chunks of 50, applying the server's reply to the
 * local database. It suspends in collect until cancelled or an exception other than IOException is
 * rethrown.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import kotlinx.coroutines.reactive.asFlow
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

internal suspend fun SyncService.startSync(userId: String) {
    val changesObservable = Flowable.interval(1, TimeUnit.SECONDS)
            .map { getChanges() }
            .filter({ it.isNotEmpty() })

    // startWith(true) starts polling before the first connectivity update, and switchMap restarts
    // the poller on each true event; startWith(emptyList) seeds isSameChanges so the first real
    // list passes.
    val connectedObservable =
            connectivityManager.getInternetConnectionUpdates()
                    .toFlowable(BackpressureStrategy.LATEST)
                    .startWith(true)
                    .filter({ it })
                    .switchMap {
                        changesObservable
                                .startWith(emptyList<Change>())
                                .distinctUntilChanged(::isSameChanges)
                    }
                    .onBackpressureLatest()
                    .filter { connectivityManager.isConnected() }

    // A list of 120 changes is sent as three requests of 50, 50 and 20.
    connectedObservable.asFlow().collect { allChanges ->
        allChanges.chunked(50).forEach {
            try {
                Timber.d("Started new sync " + it.map { it.uid }.joinToString())

                val timeBeforeCreating = System.currentTimeMillis()
                val updates = it.toUpdates().await()
                Timber.d("Creating updates took ${System.currentTimeMillis() - timeBeforeCreating}")

                sendAccessIdsIfNecessary(userId)
                // A missing timestamp is sent as 0.
                val lastSyncTimestamp = preferences.getLastSyncTimestamp() ?: 0L
                val response = syncApiService.sendChangeSetDeferred(
                        userId,
                        lastSyncTimestamp,
                        updates).await()

                if (response.isSuccessful) {
                    val syncResponse = response.body()!!
                    // The chunk is deleted only after the server data and timestamp are stored.
                    syncAllWithDbAsync(syncResponse).await()
                    preferences.setLastSyncTimestamp(response.body()!!.syncTimestamp)
                    deleteFromDatabaseAsync(it).await()
                } else if (response.code() == 409) {
                    // On 409 the timestamp resets to 0; other error codes are only logged.
                    preferences.setLastSyncTimestamp(0)
                    clearAndMarkAllForSyncAsync().await()
                } else {
                    Timber.e(IllegalStateException("Unhandled http error: ${response.code()}"))
                }

            } catch (e: IOException) {
                // An IOException skips to the next chunk, while other exceptions are rethrown and
                // end the loop.
                Timber.e("Couldn't sync due to IOException")
                analytics.trackSyncError(e, it.size)
            } catch (e: Exception) {
                analytics.trackSyncCrashed(e)
                throw e
            }
        }
    }
}
