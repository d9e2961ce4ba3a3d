package tech.drarivo.travelbudget.sync

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.images.DeleteImageWorker
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.transaction.recurring.RecurringEntriesWorker
import java.util.UUID

/** The app's WorkManager schedules, and the integrity check that resyncs when the server's hashes differ. */
@RunWith(AppTestRunner::class)
class WorkSchedulesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val component get() = TravelBudgetApp.get(context).component
    private val workManager get() = WorkManager.getInstance(context)

    @Before
    fun freshInstall() = SyncTest.freshDatabase()

    @After
    fun tearDown() = SyncTest.endSession()

    @Test
    fun startSchedulesTheDailyRecurringEntriesWorkAndImageDeletionIsQueued() {
        val recurring = workManager.getWorkInfosForUniqueWork(RecurringEntriesWorker.WORK_NAME).get()
        assertEquals(1, recurring.size)
        assertEquals(setOf(RecurringEntriesWorker::class.java.name), recurring.single().tags)

        DeleteImageWorker.DefaultScheduler().schedule("someone", "https://images.example/a.jpg")
        assertEquals(1, workManager.getWorkInfosByTag(DeleteImageWorker::class.java.name).get().size)
    }

    @Test
    fun integrityCheckResyncsWhenTheServerHoldsWhatTheDatabaseLacks() {
        val userId = SyncTest.signIn("integrity-${UUID.randomUUID()}@example.com", newUser = true)
        // Lets the first push of the new account finish (the resync below must not race it).
        SyncTest.waitFor("the first push") { component.preferences().getLastSyncTimestamp() != null && component.syncService().getChanges().isEmpty() }
        // An entry the server has but this install never received.
        val entryId = UUID.randomUUID().toString()
        val entry = Transaction(uid = entryId, amount = 310L, currencyCode = "EUR", amountInHomeCurrency = 310L,
                homeCurrencyCode = "EUR", yearMonthDayPaid = "20240501", accessId = userId)
        val posted = component.syncApiService().sendChangeSetEmitErrors(userId, 0L,
                mutableListOf(Update(entryId, entry, userId, "transaction", UPDATE_TYPE_WRITE, null))).blockingGet()
        component.preferences().setLastSyncTimestamp(posted.syncTimestamp)

        // The app's scheduler queues the check for when the network is up (Robolectric's never validates
        // a network, so the same worker is also run here without that constraint).
        component.integrityCheckWorkerScheduler().schedule(userId)
        val queued = workManager.getWorkInfosByTag(IntegrityCheckWorker::class.java.name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, queued.state)
        val check = OneTimeWorkRequest.Builder(IntegrityCheckWorker::class.java)
                .setInputData(Data.Builder().putString("KEY_USER_ID", userId).build()).build()
        workManager.enqueue(check)
        SyncTest.waitFor("the integrity check") { workManager.getWorkInfoById(check.id).get().state == WorkInfo.State.SUCCEEDED }
        SyncTest.waitFor("the resync brought the entry") {
            Realm.getDefaultInstance().run { where(Transaction::class.java).equalTo("uid", entryId).count().also { close() } } == 1L
        }
    }
}
