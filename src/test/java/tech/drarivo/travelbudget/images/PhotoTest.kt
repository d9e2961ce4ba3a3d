/*
 * Runs one long test of entry photos on CreateTransactionActivity. Without the premium
 * entitlement, the add-image button shows a confirmation dialog. With it, a picked document is
 * uploaded, saved on the entry, opened full screen, and removed by DeleteImageWorker once no entry
 * uses it. Photos serves a fixed byte array so the upload can be compared byte for byte with what
 * the image server returns. The entitlement is added to Purchases.activeEntitlementIds during the
 * test, and tearDown removes it before SignedInTrip.stop.
 */
package tech.drarivo.travelbudget.images

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.work.Data
import androidx.work.ListenableWorker
import com.revenuecat.purchases.Purchases
import kotlinx.android.synthetic.main.activity_create_transaction.*
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.common.dialogs.ConfirmationDialogFragment
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.transaction.SignedInTrip
import tech.drarivo.travelbudget.transaction.recurring.awaitUntil
import tech.drarivo.travelbudget.transaction.recurring.workerParameters
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL

@RunWith(AppTestRunner::class)
class PhotoTest {

    /** The document provider of a picked photo: its type here, its bytes registered with the content resolver. */
    class Photos : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        /**
         * No rows are served; the photo's bytes reach the resolver through the input-stream
         * supplier registered in the test.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Fixed content compared with assertArrayEquals against the bytes downloaded from the
             * image server.
             */
            val bytes = byteArrayOf(0x89.toByte(), 'P'.toByte(), 'N'.toByte(), 'G'.toByte(), 13, 10, 26, 10) + ByteArray(300) { it.toByte() }
        }
    }

    @After
    fun tearDown() {
        // Removed here too, so a failed assertion does not leave premium on for later tests.
        Purchases.activeEntitlementIds.remove("full_premium")
        SignedInTrip.stop()
    }

    /**
     * Without an id the form starts a new entry; with one it opens that entry, and idle lets it
     * load.
     */
    private fun open(transactionId: String? = null): CreateTransactionActivity {
        val intent = CreateTransactionActivity.createIntent(RuntimeEnvironment.getApplication())
        transactionId?.let { intent.putExtra("EXTRA_TRANSACTION_ID", it) }
        val activity = Robolectric.buildActivity(CreateTransactionActivity::class.java, intent).setup().get()
        SignedInTrip.idle()
        return activity
    }

    /**
     * Opens a fresh connection and returns only the HTTP status, used to see whether the server
     * still holds the image.
     */
    private fun status(url: String) = (URL(url).openConnection() as HttpURLConnection).responseCode

    private fun deleteImageWork(url: String): ListenableWorker.Result {
        val data = Data.Builder().putString("KEY_USER_ID", SignedInTrip.component.userSession().currentUserId).putString("KEY_IMAGE_URL", url).build()
        // createWork is called and blocked on directly, not enqueued through WorkManager, so the
        // result is known right after the call.
        return DeleteImageWorker(RuntimeEnvironment.getApplication(), workerParameters(data)).createWork().blockingGet()
    }

    @Test
    fun premiumPhotoIsUploadedViewedFullScreenAndDeletedOnceUnused() {
        val trip = SignedInTrip.start()
        // Storage permissions are granted up front so no permission request stands between the
        // button and the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var entry = open()
        entry.amount_spent.setText("8")

        // Unpaid: no chooser, the premium-only dialog instead.
        entry.add_image_button.performClick()
        awaitUntil { entry.supportFragmentManager.fragments.any { it is ConfirmationDialogFragment } }
        // No activity was started for a result, so the picker did not open.
        assertNull(shadowOf(entry).nextStartedActivityForResult)
        assertTrue(entry.supportFragmentManager.fragments.any { it is ConfirmationDialogFragment })

        Purchases.activeEntitlementIds.add("full_premium")
        entry.add_image_button.performClick()
        awaitUntil { shadowOf(entry).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(entry).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.intent.action)
        // The provider is registered under the photo URI's authority so the resolver can report
        // the photo's type.
        Robolectric.setupContentProvider(Photos::class.java, "test.photos")
        val photo = Uri.parse("content://test.photos/1")
        shadowOf(entry.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(Photos.bytes) }
        shadowOf(entry).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(photo))
        // imageUrl is a private presenter field, set once the upload finishes, so it is read by
        // reflection and polled until it is non-null before saving.
        val uploaded = entry.presenter.javaClass.getDeclaredField("imageUrl").apply { isAccessible = true }
        awaitUntil { uploaded.get(entry.presenter) != null }
        entry.save_button.performClick()
        SignedInTrip.idle()

        // Uploaded through ImageService: the entry keeps the image server's URL of the same bytes.
        val saved = SignedInTrip.component.transactionRepository().getTransactionsSync(trip.uid!!).single()
        val url = saved.imageUrl!!
        // The saved URL must start with the image server base URL given by the system property.
        assertTrue(url, url.startsWith(System.getProperty("travelbudget.imageUrl")))
        assertArrayEquals(Photos.bytes, URL(url).readBytes())

        // Tapping it opens the full-screen view of that URL.
        entry = open(saved.uid)
        entry.image.performClick()
        val fullscreen = Robolectric.buildActivity(FullscreenImageActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        assertEquals(url, fullscreen.imageUrl)

        // The delete-image worker keeps an image an entry uses, and deletes it once none does.
        assertEquals(ListenableWorker.Result.success(), deleteImageWork(url))
        // Success while the entry still points at the image, together with status 200, shows the
        // worker left the image in place.
        assertEquals(200, status(url))
        entry.delete_image_button.performClick()
        entry.save_button.performClick()
        SignedInTrip.idle()
        // Removing the image and saving clears imageUrl on the stored entry; the same worker run
        // then deletes the file, and the server answers 404.
        assertNull(SignedInTrip.component.transactionRepository().getSync(saved.uid!!).imageUrl)
        assertEquals(ListenableWorker.Result.success(), deleteImageWork(url))
        assertEquals(404, status(url))

        // With a camera a sheet offers photo or file; a rotation closes it, as its callbacks are not saved.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val form = Robolectric.buildActivity(CreateTransactionActivity::class.java, CreateTransactionActivity.createIntent(RuntimeEnvironment.getApplication())).setup()
        form.get().add_image_button.performClick()
        awaitUntil { form.get().supportFragmentManager.findFragmentByTag("ImageSourceDialog") != null }
        // recreate destroys and rebuilds the activity as a configuration change does, and the
        // sheet is expected not to come back.
        form.recreate()
        SignedInTrip.idle()
        assertNull(form.get().supportFragmentManager.findFragmentByTag("ImageSourceDialog"))
    }
}
