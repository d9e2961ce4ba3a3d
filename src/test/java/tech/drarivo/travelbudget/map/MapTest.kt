/*
 * Checks the map tab of the main screen against a trip whose entries carry coordinates: a pin for
 * a lone entry, a cluster marker for entries close together, how the camera is fitted, and what
 * tapping each kind of marker does. Each test gets a fresh signed-in trip from SignedInTrip with
 * locations enabled, and closes it afterwards. Entries are written through the app's repositories.
 * MainActivity is then started and its bottom navigation switched to the map item. The test polls
 * the main looper until the map holds its markers, and only then reads the map's state.
 */
package tech.drarivo.travelbudget.map

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.realm.Realm
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.dp
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.main.SignedInTrip
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.awaitUntil
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.find
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.idle
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.CurrencyAmount

/**
 * The fixed 800×1000 dp window and native graphics let the map lay out, and let marker icons be
 * drawn into bitmaps whose pixels are read below.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1000dp")
class MapTest {
    private lateinit var setup: SignedInTrip

    /**
     * SignedInTrip sends both IO and main-thread Rx work to the trampoline. Resetting only the
     * Android plugin here sends main-thread results back through the looper, so the test must idle
     * it, via awaitUntil, before results show; IO work still runs in place.
     */
    @Before fun setUp() { setup = SignedInTrip(locationsEnabled = true).also { RxAndroidPlugins.reset() } }

    @After fun tearDown() { setup.close() }

    @Test
    fun mapShowsCategoryPinsAndClustersSummingTheirExpenses() {
        // Three entries close together in Lisbon (one of them income), one in Madrid, one in Barcelona
        // of a category with the same icon in another colour, one without a place.
        setup.add(2550, daysAgo = 0, lat = "38.7223", lng = "-9.1393")
        // Close enough to the first entry that, with the income entry below, the three Lisbon
        // points are expected to form one cluster.
        setup.add(1200, daysAgo = 0, lat = "38.7230", lng = "-9.1400")
        setup.add(5000, daysAgo = 0, income = true, lat = "38.7226", lng = "-9.1396")
        val madrid = setup.add(3000, daysAgo = 0, lat = "40.4168", lng = "-3.7038", notes = "Churros")
        val first = setup.category(false)
        val snacks = Category(UUID.randomUUID().toString(), "Snacks", first.iconResourceName, Color.MAGENTA)
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(snacks) }
        // The entry is first stored with the first expense category, then saved again under the
        // same uid with Snacks; the pin colour check below expects the second save to be what the
        // map shows.
        val barcelona = setup.add(800, daysAgo = 0, lat = "41.3874", lng = "2.1686").apply { category = snacks }
        setup.component.transactionRepository().addTransaction(barcelona)
        // This entry has no coordinates, so it must add no marker; the count of three markers
        // depends on that.
        setup.add(999, daysAgo = 0)

        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_menu_map
        // Until the map tab has built its MapView, first() throws; runCatching turns that into
        // false, so the loop keeps idling for up to 5 s instead of failing early.
        awaitUntil { runCatching { find(activity.window.decorView, MapView::class.java).first().map.markers.size == 3 }.getOrDefault(false) }
        val map = find(activity.window.decorView, MapView::class.java).first().map

        // The camera fits all places.
        val target = map.cameraPosition.target
        // Lisbon lies at the west and south edges of this box and Barcelona at the east; a target
        // inside it shows the camera was fitted to all places rather than left on one of them.
        assertTrue("$target", target.latitude in 38.72..41.39 && target.longitude in -9.14..2.17)
        assertTrue("${map.cameraPosition.zoom}", map.cameraPosition.zoom > map.minZoomLevel)

        val markers = map.markers
        assertEquals(markers.joinToString { "${it.title}/${it.snippet}" }, 3, markers.size)
        // Single-entry pins have no title and carry their entry's uid as snippet, so they can be
        // keyed by it; the one marker with a title is the cluster.
        val pins = markers.filter { it.title == null }.associateBy { it.snippet }
        assertEquals(setOf(madrid.uid, barcelona.uid), pins.keys)
        // The pixel at (16 dp, 34 dp) of each pin bitmap is expected to carry the category colour:
        // Madrid's pin takes the first expense category's colour and Barcelona's takes magenta,
        // though both categories share one icon.
        assertEquals(first.color, pins.getValue(madrid.uid).icon.bitmap.getPixel(16.dp, 34.dp))
        assertEquals(Color.MAGENTA, pins.getValue(barcelona.uid).icon.bitmap.getPixel(16.dp, 34.dp))
        // The Lisbon cluster adds up its two expenses, 25.50 + 12.00, leaving the income out.
        val cluster = markers.single { it.title != null }
        // Building the expected text from CurrencyAmount ties the check to that class's own split
        // of 3750 cents into integer and fractional parts, rather than to hard-coded strings.
        val sum = CurrencyAmount(3750, "EUR")
        assertEquals(sum.currency.symbol + "," + sum.integerPart, cluster.title)
        assertEquals(sum.fractionalPart, cluster.snippet)

        // A tap on the cluster zooms in on it; a tap on the pin opens its info window.
        val zoom = map.cameraPosition.zoom
        map.clickMarker(cluster)
        // The exact float comparison expects a cluster tap to raise the zoom by exactly one level.
        assertEquals(zoom + 1, map.cameraPosition.zoom)
        assertNull(map.shownInfoWindow)
        map.clickMarker(map.markers.single { it.snippet == madrid.uid })
        val window = map.shownInfoWindow!!
        assertEquals("Churros", window.findViewById<TextView>(R.id.notes).text.toString())
        // Madrid's 3000 cents, in EUR for both the entry and its home currency, are expected to
        // show as 30 in the whole-amount field.
        assertEquals("30", window.findViewById<TextView>(R.id.integer_amount_home_currency).text.toString())
    }


}
