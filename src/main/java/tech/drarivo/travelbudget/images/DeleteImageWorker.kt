/*
 * Deletes an image through ImageService in the background with WorkManager, but only when no
 * Transaction or Trip in the local Realm still refers to its URL. DefaultScheduler packs the user
 * id and image URL into the work input data and enqueues a one-off request that needs a network
 * connection. createWork injects its services, reads those values back, and maps the deletion
 * outcome to success or retry. Retries use exponential backoff from one second and stop once the
 * attempt count passes five.
 */
package tech.drarivo.travelbudget.images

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
import io.realm.Realm

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.TransactionRepository

import timber.log.Timber

class DeleteImageWorker(private val context: Context,
                        params: WorkerParameters) : RxWorker(context, params) {

    companion object {
        /**
         * These keys are shared by schedule and createWork, so both sides must use the same
         * strings.
         */
        private const val KEY_USER_ID = "KEY_USER_ID"
        private const val KEY_IMAGE_URL = "KEY_IMAGE_URL"
    }

    @Inject
    lateinit var imageService: ImageService
    @Inject
    lateinit var transactionRepository: TransactionRepository

    /**
     * Opens its own Realm on the worker thread and refreshes it so that writes committed elsewhere
     * are visible before the check, then closes it before returning.
     */
    private fun isImageLinkedToTransactionOrTrip(imageUrl: String): Boolean {
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        val isLinkedToTransaction = realm.where(Transaction::class.java)
                .equalTo("imageUrl", imageUrl)
                .findAll()
                .isEmpty()
                .not()
        val isLinkedToTrip = realm.where(Trip::class.java)
                .equalTo("imageUrl", imageUrl)
                .findAll()
                .isEmpty()
                .not()
        realm.close()
        return isLinkedToTransaction || isLinkedToTrip
    }

    /**
     * Injection has to come first because the lateinit services are only set by the app component,
     * and reading them earlier throws UninitializedPropertyAccessException.
     */
    override fun createWork(): Single<Result> {
        (context.applicationContext as TravelBudgetApp)
                .component
                .inject(this)

        // runAttemptCount starts at zero, so counts 0 to 5 try the deletion and the run with count
        // 6 fails for good.
        if (runAttemptCount > 5) {
            Timber.d("Too many failed attempts, giving up")
            return Single.just(Result.failure())
        }

        // DefaultScheduler always writes both keys; work enqueued without them throws here.
        val userId = inputData.getString(KEY_USER_ID)!!
        val imageUrl = inputData.getString(KEY_IMAGE_URL)!!

        // Only delete the image when no transaction or trip still refers to it
        return if (!isImageLinkedToTransactionOrTrip(imageUrl)) {
            imageService.deleteImage(userId, imageUrl)
                    .doOnSuccess { Timber.d("Deleted image") }
                    .doOnError { Timber.e(it, "Deleting image failed") }
                    .map {
                        // Both an unsuccessful result and an error from deleteImage become retry,
                        // so WorkManager runs the work again after backoff.
                        if (it.isSuccess) Result.success()
                        else {
                            Timber.e("Deleting image failed")
                            Result.retry()
                        }
                    }
                    .onErrorReturn { Result.retry() }
        } else {
            // The image is still in use, so the work ends as success without deleting and no retry
            // is queued.
            Single.just(Result.success())
        }
    }

    interface Scheduler {
        fun schedule(userId: String, imageUrl: String)
    }

    class DefaultScheduler : Scheduler {
        override fun schedule(userId: String, imageUrl: String) {
            val data = Data.Builder()
                    .putString(KEY_USER_ID, userId)
                    .putString(KEY_IMAGE_URL, imageUrl)
                    .build()
            // The work waits until the device is connected.
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            // Exponential backoff from one second roughly doubles the wait per retry, for example
            // 1, 2, then 4 seconds, though WorkManager clamps it to its own minimum delay.
            val runDeleteWork = OneTimeWorkRequest.Builder(DeleteImageWorker::class.java)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.SECONDS)
                    .build()
            WorkManager.getInstance().enqueue(runDeleteWork)
        }
    }
}
