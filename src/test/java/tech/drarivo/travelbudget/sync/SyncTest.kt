package tech.drarivo.travelbudget.sync

import android.os.Looper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import java.util.Date
import java.util.UUID

/** Job 22: local changes reach the sync server and come back on a second install. */
@RunWith(AppTestRunner::class)
class SyncTest {
    private val component get() = TravelBudgetApp.get(RuntimeEnvironment.getApplication()).component

    @Before
    fun freshInstall() = freshDatabase()

    @After
    fun tearDown() = endSession()

    @Test
    fun entryMadeOnOneInstallReachesASecondInstall() {
        val email = "sync-${UUID.randomUUID()}@example.com"
        val userId = signIn(email, newUser = true)
        val (tripId, entryId) = addTripWithEntry(userId, userId)
        waitFor("the entry reached the server") { serverHas(userId, entryId) }

        // Second install: an empty database, the same account signed in again.
        component.userSession().logout()
        assertEquals(0L, Realm.getDefaultInstance().where(Transaction::class.java).count())
        signIn(email, newUser = false)

        val realm = Realm.getDefaultInstance()
        assertEquals(4200L, realm.where(Transaction::class.java).equalTo("uid", entryId).findFirst()!!.amount)
        assertEquals("Lisbon", realm.where(Trip::class.java).equalTo("uid", tripId).findFirst()!!.name)
        realm.close()
        // The hashes of the restored database match the server's.
        val integrity = component.syncService().checkSyncIntegrity(userId).blockingGet().body()!!
        assertEquals(emptyList<String>(), integrity.notMatching)
    }

    @Test
    fun unknownTimestampAnswers409AndEverythingIsSentAgainWithSharedAccessIds() {
        val userId = signIn("sync-${UUID.randomUUID()}@example.com", newUser = true)
        val preferences = component.preferences()
        // A timestamp from before this server started: the next push is answered 409.
        preferences.setLastSyncTimestamp(1L)
        val accessId = "$userId-shared-trip"
        val (_, entryId) = addTripWithEntry(userId, accessId)

        waitFor("the resync sent the entry") { serverHas(userId, entryId) && preferences.getLastSyncTimestamp()!! > 1L }
        assertTrue(component.syncApiService().getAccessIds(userId).blockingGet().result!!.contains(accessId))
    }

    private fun serverHas(userId: String, entryId: String): Boolean =
            component.syncApiService().sendChangeSetEmitErrors(userId, 0L, mutableListOf()).blockingGet()
                    .resultMap.transaction.orEmpty().any { it.uid == entryId && it.data?.amount == 4200L }

    private fun addTripWithEntry(userId: String, accessId: String): Pair<String, String> {
        val tripId = UUID.randomUUID().toString()
        component.tripRepository().addTrip(userId, Trip(tripId, "Lisbon", "EUR", 100000L, accessId, null, null, null, false))
        val entryId = UUID.randomUUID().toString()
        component.transactionRepository().addTransaction(Transaction(uid = entryId, amount = 4200L, currencyCode = "EUR",
                amountInHomeCurrency = 4200L, homeCurrencyCode = "EUR", yearMonthDayPaid = "20240501", dateCreated = Date(),
                tripId = tripId, accessId = accessId, paymentMethod = firstPaymentMethod()))
        return tripId to entryId
    }

    // As the entry screen does, the entry gets the first payment method.
    private fun firstPaymentMethod() = Realm.getDefaultInstance().run { copyFromRealm(where(PaymentMethod::class.java).findFirst()!!).also { close() } }

    companion object {
        /** Signs the e-mail account up or in as the onboarding screens do, and waits for the app's sign-up chain. */
        fun signIn(email: String, newUser: Boolean): String {
            val component = TravelBudgetApp.get(RuntimeEnvironment.getApplication()).component
            val auth = component.firebaseAuth()
            val result = if (newUser) auth.createUserWithEmailAndPassword(email, "password1")
                         else auth.signInWithEmailAndPassword(email, "password1")
            val userId = result.result!!.user!!.uid
            var done = false
            var error: Throwable? = null
            component.userSession().signUp(userId, email, newUser, false).subscribe({ done = true }, { error = it })
            waitFor("sign-up") { error?.let { throw it }; done }
            return userId
        }

        /** The database of a fresh install (the in-memory Realm outlives each test's application). */
        fun freshDatabase() = Realm.getDefaultInstance().run { executeTransaction { it.deleteAll() }; close() }

        /**
         * Logs out and stops this application's sync loop: the JVM outlives each test's application, and a
         * loop left running would keep polling the shared in-memory database.
         */
        fun endSession() {
            val component = TravelBudgetApp.get(RuntimeEnvironment.getApplication()).component
            component.userSession().logout()
            val job = SyncService::class.java.getDeclaredField("syncJob").apply { isAccessible = true }.get(component.syncService())
            (job as kotlinx.coroutines.Job?)?.cancel()
        }

        fun waitFor(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 20000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        }
    }
}
