/*
 * Checks in the background whether the server's copy of a user's synced data matches the local
 * copy, and forces a full resync when it does not. DefaultScheduler enqueues one-time WorkManager
 * work that carries the user id and needs a network connection. createWork injects dependencies
 * and drops the job if the session no longer fits that id or too many attempts have run. Otherwise
 * it calls the sync service and maps the response to success, success after a resync, or a retry.
 */
package tech.drarivo.travelbudget.sync

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession

import timber.log.Timber

class IntegrityCheckWorker(private val context: Context, params: WorkerParameters) : RxWorker(context, params) {

    @Inject lateinit var userSession: UserSession
    @Inject lateinit var syncService: SyncService
    @Inject lateinit var analytics: Analytics

    override fun createWork(): Single<Result> {
        (context.applicationContext as TravelBudgetApp).component.inject(this)
        // Throws if the work was enqueued without the id; DefaultScheduler always sets it.
        val userId = inputData.getString(KEY_USER_ID)!!
        if (!userSession.isLoggedIn || userSession.isAnonymous) {
            Timber.d("Cancelling integrity worker because user is logged out or anonymous")
            return Single.just(Result.failure())
        } else if (userId != userSession.currentUserId) {
            Timber.d("Cancelling integrity worker because user id has changed")
            return Single.just(Result.failure())
        } else if (runAttemptCount > 2) {
            Timber.d("Too many failed attempts, giving up")
            analytics.trackSyncCheckFailedAfterRetry()
            return Single.just(Result.failure())
        }
        // Errors are logged and tracked here, then turned into a retry by onErrorReturn below.
        return syncService.checkSyncIntegrity(userId).doOnSuccess {
            Timber.d("Sync integrity check successful")
        }.doOnError { error ->
            Timber.e(error, "Sync integrity check failed")
            analytics.trackSyncCheckFailed(error)
        }.map { response ->
            if (response.isSuccessful) {
                // Comparing with false means a missing body counts as a match and ends in success.
                if (response.body()?.match == false) {
                    // The hashes differ from the server's: send everything again from scratch, as on a 409.
                    Timber.d("Sync integrity mismatch in ${response.body()!!.notMatching}, resyncing")
                    syncService.preferences.setLastSyncTimestamp(0)
                    syncService.clearAndMarkAllForSync()
                }
                Result.success()
            } else {
                Timber.e("Sync integrity check failed. Http status: ${response.code()}")
                analytics.trackSyncCheckFailedHttpError(response.code())
                // A non-2xx status retries under the backoff set in DefaultScheduler; thrown
                // network errors reach the same retry through onErrorReturn.
                Result.retry()
            }
        }.onErrorReturn {
            Result.retry()
        }
    }

    interface Scheduler { fun schedule(userId: String) }

    class DefaultScheduler : Scheduler {

        override fun schedule(userId: String) {
            val data = Data.Builder().putString(KEY_USER_ID, userId).build()
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val request = OneTimeWorkRequest.Builder(IntegrityCheckWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.SECONDS)
                    .build()
            // Plain enqueue, not unique work, so each call adds a separate request.
            WorkManager.getInstance().enqueue(request)
        }
    }

    companion object {
        /**
         * Used both to write the input data in DefaultScheduler and to read it in createWork.
         */
        private const val KEY_USER_ID = "KEY_USER_ID"
    }
}
