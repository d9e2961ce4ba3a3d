/*
 * Maps job tags from the job framework to job instances and hands the shared repositories,
 * preferences and analytics to each ReminderJob it builds. Only ReminderJob.TAG is recognized.
 */
package tech.drarivo.travelbudget.transaction_reminder

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TripRepository

class ReminderJobCreator(
    private val tripRepository: TripRepository,
    private val transactionRepository: TransactionRepository,
    private val preferences: Preferences,
    private val analytics: Analytics
) : JobCreator {

    /**
     * Returning null for any other tag tells the framework this creator does not handle it.
     */
    override fun create(tag: String): Job? {
        return when (tag) {
            ReminderJob.TAG -> ReminderJob(tripRepository, transactionRepository, preferences, analytics)
            else -> null
        }
    }
}
