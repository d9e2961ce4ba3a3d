/*
 * Drives the app's Firebase messaging service directly, as the messaging library would, and checks
 * two kinds of message. A new token must reach the running sync server. A push whose reason is
 * sync must pull changes only when its timestamp is newer than the last sync stored in
 * preferences. Any other message must post a notification whose tap opens DeepLinkActivity with
 * the message's link. Each test starts from a fresh database and ends its session afterwards; the
 * server's state is read by reflection because it lives in another class loader.
 */
package tech.drarivo.travelbudget.notifications

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.deep_link.DeepLinkActivity
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.sync.SyncTest
import tech.drarivo.travelbudget.sync.UPDATE_TYPE_WRITE
import tech.drarivo.travelbudget.sync.Update
import io.realm.Realm
import java.util.UUID

/** Job 23: push messages as Firebase Messaging hands them to the app's service. */
@RunWith(AppTestRunner::class)
class FirebaseNotificationServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val component get() = TravelBudgetApp.get(context).component

    @Before
    fun freshInstall() = SyncTest.freshDatabase()

    @After
    fun tearDown() = SyncTest.endSession()

    @Test
    fun newTokenIsSentAndASyncPushPullsTheUpdates() {
        val userId = SyncTest.signIn("push-${UUID.randomUUID()}@example.com", newUser = true)
        // Robolectric builds and creates the service without any message arriving, so its
        // callbacks can be called by hand.
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()

        service.onNewToken("token-$userId")
        // The token is sent asynchronously, so this polls the server rather than checking once.
        SyncTest.waitFor("the token reached the server") { serverPushTokens(userId).contains("token-$userId") }

        // Another install of the account posts an entry; the server pushes its timestamp.
        val entryId = UUID.randomUUID().toString()
        val entry = Transaction(uid = entryId, amount = 990L, currencyCode = "EUR", amountInHomeCurrency = 990L,
                homeCurrencyCode = "EUR", yearMonthDayPaid = "20240501", accessId = userId)
        // Posts straight to the sync API as this user with 0 as the starting timestamp, without
        // writing the local database, so the entry exists only on the server. The returned
        // syncTimestamp is what a real push would carry.
        val posted = component.syncApiService().sendChangeSetEmitErrors(userId, 0L,
                mutableListOf(Update(entryId, entry, userId, "transaction", UPDATE_TYPE_WRITE, null))).blockingGet()
        // A push that is not newer than the last sync pulls nothing.
        component.preferences().setLastSyncTimestamp(posted.syncTimestamp)
        service.onMessageReceived(RemoteMessage(mapOf("reason" to "sync", "syncTimestamp" to "${posted.syncTimestamp}")))
        // A fixed pause: nothing should arrive, so there is no condition to wait on, and the zero
        // count only proves that no pull landed within these 300 ms.
        Thread.sleep(300)
        assertEquals(0L, count(entryId))

        // One below the pushed timestamp makes the same push count as newer than the last sync.
        component.preferences().setLastSyncTimestamp(posted.syncTimestamp - 1)
        service.onMessageReceived(RemoteMessage(mapOf("reason" to "sync", "syncTimestamp" to "${posted.syncTimestamp}")))
        SyncTest.waitFor("the pushed entry in the database") { count(entryId) == 1L }
    }

    @Test
    fun otherMessageShowsANotificationOpeningItsDeepLink() {
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("deeplink" to "https://travel-app.example/upgrade"),
                RemoteMessage.Notification("Offer", "Premium is half price")))

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Offer", shadowOf(notification).contentTitle)
        // The saved intent is the one the notification's PendingIntent would fire when tapped.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DeepLinkActivity::class.java.name, intent.component!!.className)
        assertEquals(Uri.parse("https://travel-app.example/upgrade"), intent.data)
    }

    /** The tokens the running sync server keeps (it lives in the runner's class loader, outside Robolectric's). */
    private fun serverPushTokens(userId: String): Set<*> {
        // Loading AppTestRunner through the system class loader reaches the runner's own copy and
        // its Companion instance, not the copy Robolectric loads for the test; getSync is the
        // Kotlin getter of its sync property.
        val companion = ClassLoader.getSystemClassLoader().loadClass(AppTestRunner::class.java.name).getField("Companion").get(null)
        val server = companion.javaClass.getMethod("getSync").invoke(companion)
        // The server's type cannot be cast to from this loader, so pushTokens is called by
        // reflection; only the result is cast, to Set, a JDK type both loaders share.
        return server.javaClass.getMethod("pushTokens", String::class.java).invoke(server, userId) as Set<*>
    }

    /**
     * Opens its own Realm instance for each call and closes it once the count is taken.
     */
    private fun count(entryId: String): Long =
            Realm.getDefaultInstance().run { where(Transaction::class.java).equalTo("uid", entryId).count().also { close() } }
}
