/*
 * Robolectric test of the daily reminder job. Each run resets the database, signs in a new user
 * and executes the job the app already scheduled, then reads the posted notifications. The single
 * test moves in order from no trip, through reminders switched off in the default preferences, to
 * the notification being shown, and finally to an entry dated today that suppresses it.
 * runScheduledReminder looks the request up by the job's tag and executes it directly through the
 * job library's proxy helper instead of waiting for the service. That way the notification state
 * can be checked right after.
 */
package tech.drarivo.travelbudget.transaction_reminder

import android.app.NotificationManager
import android.content.Context
import android.preference.PreferenceManager
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobProxy
import com.evernote.android.job.util.JobCat
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.sync.SyncTest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Job 23: the daily reminder the app schedules at start. */
@RunWith(AppTestRunner::class)
class ReminderJobTest {
    private val context = RuntimeEnvironment.getApplication()
    private val component get() = TravelBudgetApp.get(context).component
    private val manager get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun freshInstall() {
        SyncTest.freshDatabase()
        // The job library's manager is static and outlives each test's application: keep only this app's creator.
        val holder = JobManager::class.java.getDeclaredField("mJobCreatorHolder").apply { isAccessible = true }.get(JobManager.instance())
        val creators = holder.javaClass.getDeclaredField("mJobCreators").apply { isAccessible = true }.get(holder) as MutableList<*>
        // Only the last creator is kept, on the rule that the newest one belongs to the current
        // application and older ones to applications of earlier tests.
        while (creators.size > 1) creators.removeAt(0)
    }

    @After
    fun tearDown() = SyncTest.endSession()

    @Test
    fun remindsOnlyWhenATripExistsNothingWasEnteredTodayAndRemindersAreOn() {
        val userId = SyncTest.signIn("reminder-${UUID.randomUUID()}@example.com", newUser = true)
        runScheduledReminder()
        assertEquals("no trip yet", 0, manager.activeNotifications.size)

        val tripId = UUID.randomUUID().toString()
        component.tripRepository().addTrip(userId, Trip(tripId, "Oslo", "EUR", null, userId))
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.preference_key_reminder_notifications), false).commit()
        runScheduledReminder()
        assertEquals("reminders off", 0, manager.activeNotifications.size)

        // Clearing removes the switch, so the job falls back to its default, which the following
        // assertion shows to be on.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit()
        runScheduledReminder()
        val shown = shadowOf(manager).getNotification(ReminderJob.NOTIFICATION_ID)
        assertEquals(context.getString(R.string.notification_add_expense_title), shadowOf(shown).contentTitle)
        // Notifications are cleared so that the last check starts from none shown.
        manager.cancelAll()

        // The date uses the same yyyyMMdd shape as yearMonthDayPaid, for example 20240105, and
        // Locale.US keeps its digits plain.
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        component.transactionRepository().addTransaction(Transaction(uid = UUID.randomUUID().toString(), amount = 100L,
                currencyCode = "EUR", amountInHomeCurrency = 100L, homeCurrencyCode = "EUR", yearMonthDayPaid = today,
                dateCreated = Date(), tripId = tripId, accessId = userId))
        runScheduledReminder()
        assertEquals("entered today", 0, manager.activeNotifications.size)
    }

    /** Runs the job the app scheduled at start, as the job library's service does when it is due. */
    private fun runScheduledReminder() {
        // single fails the test unless the app scheduled exactly one request with this tag.
        val request = JobManager.instance().getAllJobRequestsForTag(ReminderJob.TAG).single()
        val common = JobProxy.Common(context, JobCat("ReminderJobTest"), request.jobId)
        // !! fails the test if the library finds no pending request for this job id.
        common.executeJobRequest(common.getPendingRequest(true, true)!!, null)
    }
}
