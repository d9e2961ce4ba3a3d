/*
 * Tests export of all entries to a JSON file and import of that file onto whichever trip is
 * active. SignedInTrip adds two entries, and MainActivity is started. The export menu item asks
 * for the write permission; the grant is fed back by hand, and a picker result pointing at a
 * temporary file lets the export write there. The test then makes a new trip active, imports the
 * same file, and expects both entries on that trip with the same uid, amount and notes, assigned
 * to its first traveler.
 */
package tech.drarivo.travelbudget.json_export

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.realm.Realm
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.main.SignedInTrip
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.awaitUntil
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.idle
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip

@RunWith(AppTestRunner::class)
class BackupTest {
    /**
     * JUnit deletes the folder and the backup file after each test.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var setup: SignedInTrip

    /**
     * Resetting RxAndroidPlugins keeps the real main-thread scheduler, so results are read only
     * after idle or awaitUntil.
     */
    @Before fun setUp() { setup = SignedInTrip().also { RxAndroidPlugins.reset() } }

    @After fun tearDown() { setup.close() }

    @Test
    fun exportWritesAllEntriesAndImportPutsThemOnTheActiveTrip() {
        val entries = listOf(setup.add(2550, daysAgo = 0, notes = "Tram 28"), setup.add(1200, daysAgo = 3, notes = "Matcha café"))
        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        val screen = shadowOf(activity)
        val app = shadowOf(activity.application)

        // Export asks for the storage permission first; once granted, the file picker opens.
        screen.clickMenuItem(R.id.action_export_to_file)
        val request = screen.lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        app.grantPermissions(WRITE_EXTERNAL_STORAGE)
        // Robolectric does not deliver the grant itself, so the callback is called with the
        // request's own code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val backup = folder.newFile("backup.json")
        screen.pick(Intent.ACTION_CREATE_DOCUMENT, backup)
        val json = backup.readText()
        // Each entry's uid and notes must appear in the file text; amounts are compared after the
        // import.
        entries.forEach { assertTrue(json, json.contains(it.uid!!) && json.contains(it.notes!!)) }

        // Import onto another trip made active: the entries move there, with its first traveler.
        val other = Trip(UUID.randomUUID().toString(), "Porto Trip", "EUR", null, setup.userId, null, null, 0, false)
        setup.component.tripRepository().addTrip(setup.userId, other)
        // Making the new trip active is what should send the imported entries to it.
        setup.component.tripRepository().markAsActive(other.uid!!, setup.userId)
        app.grantPermissions(READ_EXTERNAL_STORAGE)
        screen.clickMenuItem(R.id.action_import)
        screen.pick(Intent.ACTION_OPEN_DOCUMENT, backup)
        // Import finishes in the background, so the count is polled until both entries sit on the
        // new trip.
        awaitUntil { Realm.getDefaultInstance().where(Transaction::class.java).equalTo("tripId", other.uid).count() == 2L }
        val imported = Realm.getDefaultInstance().where(Transaction::class.java).equalTo("tripId", other.uid).findAll()
        // Compared as sets, so the order of the import does not matter.
        assertEquals(entries.map { Triple(it.uid, it.amount, it.notes) }.toSet(), imported.map { Triple(it.uid, it.amount, it.notes) }.toSet())
        val traveler = setup.component.tripRepository().getTripSync(other.uid!!)!!.travelers!!.first()
        assertTrue(imported.all { it.traveler?.uid == traveler.uid })
    }

    /** Answers the file picker the activity started with [action] with the file chosen. */
    private fun ShadowActivity.pick(action: String, file: java.io.File) {
        var started = nextStartedActivityForResult
        // Skips other activities started for a result until one with the wanted action; if none is
        // left, the shadow's null ends the loop with an exception.
        while (started.intent.action != action) started = nextStartedActivityForResult
        receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

}
