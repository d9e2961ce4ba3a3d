/*
 * Drives the country picker from a new entry. The entry screen's country field starts
 * SelectCountryActivity for a result. The test types a partial name, lays out the list and taps
 * the single match. It then hands the picker's result intent to the entry screen with
 * receiveResult, saves, and checks the stored country code. SignedInTrip starts before the test
 * and is stopped after it.
 */
package tech.drarivo.travelbudget.select_country

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_create_transaction.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.transaction.SignedInTrip

@RunWith(AppTestRunner::class)
class SelectCountryTest {

    @After
    fun tearDown() = SignedInTrip.stop()

    @Test
    fun searchedCountryGoesOnTheEntry() {
        // The returned trip is where the saved entry is looked up at the end.
        val trip = SignedInTrip.start()
        val entry = Robolectric.buildActivity(CreateTransactionActivity::class.java,
                CreateTransactionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        SignedInTrip.idle()
        entry.country_input.performClick()
        // This captured intent both builds the picker and identifies the request the result
        // answers.
        val started = shadowOf(entry).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectCountryActivity::class.java, started.intent).setup().get()
        SignedInTrip.idle()
        // A partial lowercase query, which must match Germany alone.
        picker.findViewById<EditText>(R.id.input_country).setText("germ")
        SignedInTrip.idle()
        // The layout pass makes the RecyclerView create its rows so they can be read.
        val list = picker.findViewById<RecyclerView>(R.id.countries).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Germany"), rows.map { it.findViewById<TextView>(R.id.country_name).text.toString() })
        rows.single().performClick()
        assertTrue(picker.isFinishing)
        // The picker finished with a result intent, which is delivered to the entry screen as
        // RESULT_OK.
        shadowOf(entry).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        SignedInTrip.idle()

        // An amount is filled in so the save goes through; the one stored entry must carry DE.
        entry.amount_spent.setText("5")
        entry.save_button.performClick()
        SignedInTrip.idle()
        assertEquals("DE", SignedInTrip.component.transactionRepository().getTransactionsSync(trip.uid!!).single().country!!.code)
    }
}
