/*
 * Posts a once-a-day reminder to log an expense. scheduleJob in the companion registers a daily
 * run between 17:00 and 18:00, unless a request with TAG already exists. On each run,
 * onRunDailyJob checks the trips, today's transaction count and the reminder preference. Only when
 * all three allow it does it record an analytics event and then build and post the notification
 * through sendNotification.
 */
package tech.drarivo.travelbudget.transaction_reminder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.evernote.android.job.DailyJob
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest

import java.util.concurrent.TimeUnit

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.deeplinks.createTransaction
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TripRepository

/**
 * Dependencies arrive through the constructor, so ReminderJobCreator must supply them whenever the
 * framework asks for this tag.
 */
class ReminderJob(
    private val tripRepository: TripRepository,
    private val transactionRepository: TransactionRepository,
    private val preferences: Preferences,
    private val analytics: Analytics
) : DailyJob() {

    /**
     * Notifies only when at least one trip exists, no transaction was recorded today and reminders
     * are enabled. For example, with two trips but one transaction today, nothing is sent.
     */
    override fun onRunDailyJob(params: Job.Params): DailyJobResult {
        if (tripRepository.getAllTripsSync().isNotEmpty() && transactionRepository.transactionsTodayCount == 0L
            && preferences.getReminderNotificationsEnabled()) {
            analytics.trackTriggeredReminderNotification()
            sendNotification()
        }

        // SUCCESS is returned whether or not a notification went out, because skipping the
        // reminder is a normal outcome of the checks above.
        return DailyJobResult.SUCCESS
    }

    private fun sendNotification() {
        val bundle = Bundle().apply {
            // Marks the launch so CreateTransactionActivity reads EXTRA_OPENED_FROM_NOTIFICATION
            // as true.
            this.putBoolean(CreateTransactionActivity.EXTRA_OPENED_FROM_NOTIFICATION, true)
        }
        // FLAG_ONE_SHOT lets the pending intent fire only once, which fits the auto-cancelled
        // notification that vanishes after its tap.
        val pendingIntent = createTransaction(context, bundle).getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT)
        val titleString = context.getString(R.string.notification_add_expense_title)
        val textString = context.getString(R.string.notification_add_expense_description)
        val channelId = context.getString(R.string.reminder_notification_channel_id)
        // The same channelId is reused for the channel below, so both must come from one resource
        // for the notification to appear on Oreo and later.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(titleString)
            .setContentText(textString).setAutoCancel(true)
            .setContentIntent(pendingIntent)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelTitle = context.getString(R.string.notification_channel_reminders)

            val channel = NotificationChannel(channelId, notificationChannelTitle, NotificationManager.IMPORTANCE_DEFAULT)

            manager.createNotificationChannel(channel)
        }

        // A fixed id means a new reminder replaces one still on screen instead of stacking beside
        // it.
        manager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    companion object {
        const val TAG = "job_expense_reminder"
        const val NOTIFICATION_ID = 5678

        /**
         * Calling this again does nothing while any request with TAG exists, which keeps a single
         * daily schedule.
         */
        fun scheduleJob() {
            val jobRequests = JobManager.instance().getAllJobRequestsForTag(TAG)
            if (jobRequests.isNotEmpty()) {
                return
            }

            // Start and end are offsets from midnight, so 17 h and 18 h give a run window of 17:00
            // to 18:00 each day.
            DailyJob.schedule(
                JobRequest.Builder(TAG),
                TimeUnit.HOURS.toMillis(17),
                TimeUnit.HOURS.toMillis(18)
            )
        }
    }
}
