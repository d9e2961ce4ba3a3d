/*
 * Checks the places screen opened at a point 1001 m north of the Eiffel Tower. The nearest place
 * must come first with a formatted distance, and search by name must be a premium feature. Premium
 * is simulated through Purchases.activeEntitlementIds, which teardown clears so it cannot leak
 * into other tests. Rows are read by idling the looper and laying out the RecyclerView again and
 * again, until a condition on the row titles holds or five seconds pass. A chosen place comes back
 * in the screen's result intent.
 */
package tech.drarivo.travelbudget.places

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.revenuecat.purchases.Purchases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.utils.DistanceFormatter
import tech.drarivo.travelbudget.model.Place
import tech.drarivo.travelbudget.transaction.SignedInTrip

@RunWith(AppTestRunner::class)
class PlacesTest {

    // 0.009° of latitude north of the Eiffel Tower (48.85837, 2.29448): 1001 m from it.
    private val nearEiffelTower = LatLng(48.86737, 2.29448)

    @After
    fun tearDown() {
        Purchases.activeEntitlementIds.remove("full_premium")
        SignedInTrip.stop()
    }

    /**
     * Each call builds a new screen; the test opens a second one after granting premium rather
     * than reusing the first.
     */
    private fun open() = Robolectric.buildActivity(PlacesActivity::class.java,
            PlacesActivity.getIntent(RuntimeEnvironment.getApplication(), nearEiffelTower)).setup().get()

    /** The list's rows, laid out, once [ready] holds for its titles (bounded wait: the search is debounced by 1 s). */
    private fun PlacesActivity.rows(ready: (List<String>) -> Boolean): List<View> {
        val list = findViewById<RecyclerView>(R.id.places)
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            SignedInTrip.idle()
            // An explicit measure and layout make the RecyclerView bind and attach rows for its
            // latest data, so childCount reflects it.
            list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            // On timeout the current rows are returned anyway, so the caller's assertions fail on
            // what was actually found.
            if (ready(rows.map { it.findViewById<TextView>(R.id.place_name).text.toString() }) || System.currentTimeMillis() > deadline) return rows
            Thread.sleep(50)
        }
    }

    @Test
    fun nearbyPlacesWithDistanceAndPremiumSearch() {
        SignedInTrip.start()
        var screen = open()
        val nearest = screen.rows { it.isNotEmpty() }.first()
        assertEquals("Eiffel Tower", nearest.findViewById<TextView>(R.id.place_name).text.toString())
        // The expected text comes from DistanceFormatter, so the check follows that class's format
        // for 1001 m rather than a fixed string.
        assertEquals(DistanceFormatter.format(1001), nearest.findViewById<TextView>(R.id.distance).text.toString())
        // Unpaid: search is offered only as premium.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.view_premium_required).visibility)
        assertFalse(screen.findViewById<EditText>(R.id.input_place).isEnabled)

        Purchases.activeEntitlementIds.add("full_premium")
        screen = open()
        screen.findViewById<EditText>(R.id.input_place).setText("louvre")
        // Waits until the titles equal exactly this one-item list, so a row left over from the
        // nearby list cannot pass.
        val found = screen.rows { it == listOf("Louvre Museum") }
        assertEquals(1, found.size)
        found.single().performClick()
        val place = shadowOf(screen).resultIntent.getSerializableExtra(PlacesActivity.EXTRA_PLACE) as Place
        // Clicking a row sets the chosen Place as the result; it is compared by Place's equals
        // against the expected name and coordinates.
        assertEquals(Place("Louvre Museum", 48.86061, 2.33764), place)
    }
}
