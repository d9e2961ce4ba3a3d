/*
 * Robolectric tests of the new-trip screen, covering both creating a trip and editing an existing
 * one. The first test walks the form from an empty-name refusal, through a currency picked on the
 * currency screen and a cover photo uploaded through the presenter, to creation. It then reads the
 * active trip from the repository. The second test opens the screen with a trip id, checks the
 * prefilled fields and the info screens, and saves a new name. The IO scheduler is set to the
 * trampoline before each test, and the session is logged out and Rx reset after it.
 */
package tech.drarivo.travelbudget.trip

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.repositories.SignedInUser
import tech.drarivo.travelbudget.repositories.SignedInUser.component
import tech.drarivo.travelbudget.select_currency.SelectCurrencyActivity
import java.net.URL

@RunWith(AppTestRunner::class)
class NewTripActivityTest {

    @Before
    fun ioOnTestThread() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun tearDown() {
        component.userSession().logout()
        RxJavaPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun createsTripWithCurrencyBudgetLocationsAndCoverPhoto() {
        val userId = SignedInUser.signUp()
        val activity = Robolectric.buildActivity(NewTripActivity::class.java).setup().get()
        val budget = activity.findViewById<EditText>(R.id.budget_text)

        // An empty name is refused with its message.
        activity.findViewById<android.view.View>(R.id.create).performClick()
        idle()
        assertEquals(activity.getString(R.string.new_trip_empty_name_error),
                ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_message).text.toString())
        // A refused creation stores no trip at all.
        assertNull(component.tripRepository().getActiveTripSync(userId))

        // The currency picked on the currency screen limits the decimals of budget and balance.
        budget.setText("12.5")
        // Before a currency is picked, a value with one decimal is kept as typed.
        assertEquals("12.5", budget.text.toString())
        activity.findViewById<android.view.View>(R.id.base_currency).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SelectCurrencyActivity::class.java.name, pick.intent.component!!.className)
        // The picker's result is delivered as if the user had chosen it, and the target code JPY
        // becomes the trip's currency, as checked below.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent()
                .putExtra(SelectCurrencyActivity.EXTRA_SOURCE_CURRENCY_CODE, "EUR")
                .putExtra(SelectCurrencyActivity.EXTRA_TARGET_CURRENCY_CODE, "JPY"))
        budget.setText("12.5")
        // With JPY chosen, the same text with a decimal part is not accepted and the field stays
        // empty.
        assertEquals("", budget.text.toString())
        activity.findViewById<EditText>(R.id.initial_balance_text).apply { setText("3.5"); assertEquals("", text.toString()) }

        // Cover photo goes to the image server.
        val photo = byteArrayOf(1, 2, 3, 4, 5)
        val uri = Uri.parse("content://photos/cover.jpg")
        // Reading this content uri now yields the five photo bytes, which the presenter uploads.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { photo.inputStream() }
        activity.presenter.onImageChosen(activity.contentResolver, uri, MediaType.parse("image/jpeg")!!)
        val progress = activity.findViewById<android.view.View>(R.id.image_progress)
        var tries = 0
        // The loop waits while the upload shows progress, for at most 250 rounds of 20 ms, about 5
        // s.
        while (progress.visibility == android.view.View.VISIBLE && tries++ < 250) { Thread.sleep(20); idle() }

        activity.findViewById<EditText>(R.id.name_text).setText("Tokyo")
        budget.setText("0")
        activity.findViewById<EditText>(R.id.initial_balance_text).setText("1000")
        activity.findViewById<android.view.View>(R.id.enable_locations_text).performClick()
        activity.findViewById<android.view.View>(R.id.create).performClick()
        idle()

        assertTrue(activity.isFinishing)
        val trip = component.tripRepository().getActiveTripSync(userId)!!
        assertEquals("Tokyo", trip.name)
        assertEquals("JPY", trip.homeCurrencyCode)
        assertNull(trip.rawBudget) // zero budget counts as none
        // With JPY the typed 1000 is stored unchanged as the raw balance.
        assertEquals(1000L, trip.rawInitialBalance)
        assertTrue(trip.locationsEnabled)
        // Fetching the stored image URL returns the uploaded bytes, which shows the photo reached
        // the server.
        assertArrayEquals(photo, URL(trip.imageUrl).readBytes())
    }

    @Test
    fun editsTripAndOpensInfoScreens() {
        val userId = SignedInUser.signUp()
        val trip = SignedInUser.addTrip(userId, name = "Lisbon", initialBalance = 2500)
        // Passing a trip id opens the screen in edit mode, which is why the update button is
        // visible below.
        val intent = Intent(component.context(), NewTripActivity::class.java).putExtra("EXTRA_TRIP_ID", trip.uid)
        val activity = Robolectric.buildActivity(NewTripActivity::class.java, intent).setup().get()
        idle()
        val name = activity.findViewById<EditText>(R.id.name_text)
        assertEquals("Lisbon", name.text.toString())
        // The raw balance 2500 is shown as 25.00, so raw values here are hundredths of the trip's
        // currency.
        assertEquals("25.00", activity.findViewById<EditText>(R.id.initial_balance_text).text.toString())
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.update).visibility)

        for ((button, screen) in listOf(R.id.budget_info_button to BudgetInfoActivity::class.java,
                R.id.initial_balance_info_button to InitialBalanceInfoActivity::class.java,
                R.id.locations_info_button to LocationsInfoActivity::class.java)) {
            activity.findViewById<android.view.View>(button).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            // Building each info screen checks that it starts from the intent the button sent.
            Robolectric.buildActivity(screen, next).setup()
        }

        name.setText("Lisbon and Porto")
        activity.findViewById<android.view.View>(R.id.update).performClick()
        idle()
        // The new name is read back from storage, not from the form.
        assertEquals("Lisbon and Porto", component.tripRepository().getTripSync(trip.uid!!)!!.name)
    }
}
