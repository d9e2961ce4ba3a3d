/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token goes to analytics and, for
 * a logged-in user, to the sync API. Each incoming message first goes to Smooch. A message whose
 * data has a "reason" key is treated as a sync-server push that may pull changes from the sync
 * API. Otherwise, a message with a notification payload is shown as a system notification that
 * opens a deep link or the main screen. Dependencies are injected in onCreate before any callback
 * reads them, and network calls run on the injected IO scheduler with their results only logged.
 */
package tech.drarivo.travelbudget.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.reactivex.Scheduler
import io.smooch.core.FcmService

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.deep_link.DeepLinkActivity
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.sync.SyncApiService
import tech.drarivo.travelbudget.sync.SyncService
import tech.drarivo.travelbudget.sync.TokenObject

import timber.log.Timber

class FirebaseNotificationService : FirebaseMessagingService() {

    /**
     * All injected fields are lateinit and filled by inject(this) in onCreate; reading one before
     * that throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var preferences: Preferences
    @Inject
    internal lateinit var syncService: SyncService
    @Inject
    internal lateinit var userSession: UserSession
    @Inject
    internal lateinit var analytics: Analytics
    @Inject
    @IoScheduler
    internal lateinit var ioScheduler: Scheduler
    @Inject
    internal lateinit var syncApiService: SyncApiService

    override fun onCreate() {
        Timber.d("onNewToken onCreate")
        // Injection has to happen here so the fields are set before onNewToken or
        // onMessageReceived uses them.
        TravelBudgetApp.get(this).component.inject(this)
        super.onCreate()
    }

    /**
     * Called when the FCM registration token is updated.
     */
    override fun onNewToken(refreshedToken: String) {
        Timber.d("onNewToken ")

        // Update the token on the server
        analytics.updateFcmToken(refreshedToken)
        // When no user is logged in, only analytics gets the token. A failed send is logged and
        // not retried here.
        if (userSession.isLoggedIn) {
            syncApiService.sendRegistrationToken(userSession.currentUserId, TokenObject(refreshedToken))
                    .subscribeOn(ioScheduler)
                    .subscribe({ Timber.d("Successfully sent registration token to server") }, { Timber.e(it, "Failed to send registration token to server") })
        }

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Hand the data payload to Smooch for its support chat notifications
        FcmService.triggerSmoochNotification(remoteMessage.data, applicationContext)

        // The "reason" check comes first, so a message carrying both a reason and a notification
        // payload is handled only as a sync push and shows nothing. A message with neither is
        // handled only by Smooch.
        if (remoteMessage.data.containsKey("reason")) {
            handleSyncServerPush(remoteMessage)
        } else if (remoteMessage.notification != null) {
            sendNotification(remoteMessage)
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message received.
     */
    private fun sendNotification(message: RemoteMessage) {
        val intent: Intent
        val deepLinkUrl = message.data["deeplink"]
        // A "deeplink" data value routes to DeepLinkActivity with the parsed URL as the intent
        // data; without one, MainActivity opens.
        if (deepLinkUrl != null) {
            intent = Intent(this, DeepLinkActivity::class.java)
            intent.data = Uri.parse(deepLinkUrl)
        } else {
            intent = Intent(this, MainActivity::class.java)
        }
        // CLEAR_TASK combined with NEW_TASK clears the existing task, so tapping the notification
        // starts the target activity fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)

        // The non-null assertions depend on onMessageReceived calling this only when notification
        // is not null.
        val title = message.notification!!.title
        val body = message.notification!!.body
        val channelId = getString(R.string.default_notification_channel_id)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later needs the channel to exist before notify; creating it again with
            // the same id on each message does not add a duplicate.
            val channel = NotificationChannel(channelId,
                    getString(R.string.notification_channel_messages),
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id makes each new message replace the one already shown instead of stacking.
        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build())
    }

    private fun handleSyncServerPush(message: RemoteMessage) {
        // Pushes with any other reason value are ignored.
        if (message.data["reason"] == "sync") {
            // Throws if syncTimestamp is missing or is not a number.
            val timestamp = message.data["syncTimestamp"]!!.toLong()
            // A missing stored value counts as 0. For example, with a stored value of 1000, a push
            // of 900 is skipped and a push of 1500 starts a sync.
            val lastSync = preferences.getLastSyncTimestamp() ?: 0L
            if (userSession.isLoggedIn && timestamp > lastSync) {
                val userId = userSession.currentUserId
                // This passes the stored, possibly null timestamp, not the 0 default used for the
                // comparison above.
                syncService.getSyncFromApi(userId, preferences.getLastSyncTimestamp())
                        .subscribeOn(ioScheduler)
                        .subscribe({ Timber.d("Successfully synced with api.") }, { Timber.d(it, "Failed to sync with api.") })
            }
        }
    }

    companion object {

        const val NOTIFICATION_ID = 1234
    }
}
