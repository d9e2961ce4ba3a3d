/*
 * A daily background job that adds the missing entries of open-ended recurring transactions on the
 * logged-in user's trips. doWork injects its dependencies, exits when nobody is logged in, and
 * then compares each recurrence's due days with the days already stored. It writes a new
 * transaction for each missing day. DefaultScheduler enqueues the job under WORK_NAME and replaces
 * any existing schedule.
 */
package tech.drarivo.travelbudget.transaction.recurring

import android.content.Context

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import io.realm.Realm
import io.realm.RealmResults

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.createNewRecurrence
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.util.DateUtils

import timber.log.Timber

class RecurringEntriesWorker(private val context: Context, params: WorkerParameters) : Worker(context, params) {
    @Inject lateinit var transactionRepository: TransactionRepository
    @Inject lateinit var userSession: UserSession

    /**
     * Returns one transaction per recurrenceId whose recurrenceLastYearMonthDayPaid is null. The
     * tripId must belong to a trip whose accessId starts with the current user id.
     */
    private fun getNotEndingRecurringTransactions(realm: Realm): RealmResults<Transaction> {
        val trips = realm.where(Trip::class.java)
                .beginsWith("accessId", userSession.currentUserId)
                .findAll()
        var query = realm.where(Transaction::class.java)
                .isNotNull("recurrenceId")
                .distinct("recurrenceId")
                .isNull("recurrenceLastYearMonthDayPaid")
                .beginGroup()
        // Each trip appends "tripId == uid OR", so trips a and b build (tripId == a OR tripId == b
        // OR false).
        trips.forEach {
            query = query.equalTo("tripId", it.uid).or()
        }
        // alwaysFalse() closes the trailing or() of the trip conditions
        query = if (trips.isNotEmpty()) query.alwaysFalse().endGroup() else query.endGroup()

        return query.findAll()
    }

    private fun addMissingRecurringTransactions() {
        // This instance is closed at the end of the method, so the query results are only used
        // inside it.
        val realm = Realm.getDefaultInstance()
        getNotEndingRecurringTransactions(realm).forEach {
            val daysAlreadyPaid = realm.where(Transaction::class.java)
                    .equalTo("recurrenceId", it.recurrenceId!!)
                    .findAll()
                    .map { transaction -> transaction.yearMonthDayPaid!! }
            // Due dates are turned into year-month-day strings so they can be compared with the
            // stored yearMonthDayPaid values.
            val allRecurrenceDays = it.recurrencePeriod!!.recurrencesTilEndOrEndOfNextYear
                    .map { date -> DateUtils.getDateStringYearMonthDay(date)}

            // Removes every due day already stored for this recurrenceId, so repeated runs do not
            // recreate those days.
            val daysToCreateEntryFor = allRecurrenceDays.minus(daysAlreadyPaid)

            Timber.d("Create ${daysToCreateEntryFor.size} missing entries for ${it.recurrenceId!!}")

            // All new entries of one recurrence are written in a single Realm transaction.
            // copyToRealmOrUpdate overwrites any object that has the same primary key.
            realm.executeTransaction { _ -> daysToCreateEntryFor.forEach { day -> realm.copyToRealmOrUpdate(it.createNewRecurrence(day)) } }
        }
        realm.close()
    }

    /**
     * Injection must happen first, because the lateinit fields are unset until inject runs.
     */
    override fun doWork(): Result {
        (context.applicationContext as TravelBudgetApp).component.inject(this)

        // Being logged out still reports success, so WorkManager does not retry this run.
        if (!userSession.isLoggedIn) return Result.success()
        addMissingRecurringTransactions()
        return Result.success()
    }

    companion object {
        const val WORK_NAME = "RecurringEntriesWorker"
    }

    interface Scheduler {
        fun schedule()
    }

    object DefaultScheduler : Scheduler {
        override fun schedule() {
            val workRequest = PeriodicWorkRequest.Builder(RecurringEntriesWorker::class.java, 1, TimeUnit.DAYS).build()
            // REPLACE swaps out any work already enqueued under WORK_NAME, so repeated calls keep
            // a single periodic job.
            WorkManager.getInstance().enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, workRequest)
        }
    }
}
