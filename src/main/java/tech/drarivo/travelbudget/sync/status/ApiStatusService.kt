/*
 * Turns the sync API's status call into a two-state SyncApiStatus that callers can subscribe to.
 */
package tech.drarivo.travelbudget.sync.status

import io.reactivex.Single
import javax.inject.Inject
import tech.drarivo.travelbudget.common.result.toResult
import tech.drarivo.travelbudget.sync.SyncApiService

class ApiStatusService @Inject constructor(private val syncApiService: SyncApiService) {

    fun getApiStatus(): Single<SyncApiStatus> =
            syncApiService.getApiStatus().toResult { }
                    .map {
                        val apiStatus = it.valueOrNull
                        // Only a present status that reports isApiUp gives UP, and anything else,
                        // including an absent value, collapses to DOWN.
                        if (apiStatus != null && apiStatus.isApiUp()) SyncApiStatus.UP else SyncApiStatus.DOWN
                    }
}
