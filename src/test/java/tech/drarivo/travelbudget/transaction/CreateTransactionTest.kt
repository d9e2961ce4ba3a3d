/*
 * Robolectric tests of the entry form. Each test signs in to an EUR trip with SignedInTrip.start,
 * opens CreateTransactionActivity through open, fills the form by clicks and text, and saves. It
 * then reads the stored entries back from the transaction repository. Reopening the form with an
 * entry id edits that entry, which the tests use to check in-place updates, refund handling,
 * conversion at the stored rate and deletion. SignedInTrip.idle follows each action because
 * loading and saving finish asynchronously, and tearDown stops the session after every test.
 */
package tech.drarivo.travelbudget.transaction

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import kotlinx.android.synthetic.main.activity_create_transaction.*
import kotlinx.android.synthetic.main.activity_select_currency.*
import com.google.android.flexbox.FlexboxLayout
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
import tech.drarivo.travelbudget.select_currency.CurrencyAdapter
import tech.drarivo.travelbudget.select_currency.SelectCurrencyActivity
import tech.drarivo.travelbudget.share.EditTravelerActivity
import tech.drarivo.travelbudget.transaction.recurring.RecurringExpenseDialog

@RunWith(AppTestRunner::class)
class CreateTransactionTest {

    @After
    fun tearDown() = SignedInTrip.stop()

    /**
     * A given id is passed as EXTRA_TRANSACTION_ID so the form loads that entry for editing;
     * without it the form is blank for a new entry.
     */
    private fun open(transactionId: String? = null): CreateTransactionActivity {
        val intent = CreateTransactionActivity.createIntent(RuntimeEnvironment.getApplication())
        transactionId?.let { intent.putExtra("EXTRA_TRANSACTION_ID", it) }
        // setup() moves the activity through create, start and resume; idle then lets the form's
        // asynchronous loading settle before the test touches it.
        val activity = Robolectric.buildActivity(CreateTransactionActivity::class.java, intent).setup().get()
        SignedInTrip.idle()
        return activity
    }

    /**
     * Clicks the given numpad buttons in order, as a user would type.
     */
    private fun CreateTransactionActivity.press(vararg keys: Int) = keys.forEach { findViewById<Button>(it).performClick() }

    @Test
    fun addEditDeleteEntry() {
        val trip = SignedInTrip.start("EUR")
        val repository = SignedInTrip.component.transactionRepository()

        // Add: 12.50 on the numpad, minus marks a refund, notes, save.
        var activity = open()
        // The picker opens on a new entry with the expense categories; a tap on one chooses it.
        val chosen = activity.findViewById<FlexboxLayout>(R.id.expense_categories_view).getChildAt(1)
        // The chip's tag is later compared with the saved category's uid.
        chosen.performClick()
        // The numpad presses are expected to type into the focused amount field.
        activity.amount_spent.requestFocus()
        // 1, 2, separator, 5 gives 12.50; minus marks it as a refund, so it is saved as −1250
        // cents.
        activity.press(R.id.num_one, R.id.num_two, R.id.num_separator, R.id.num_five, R.id.num_minus)
        activity.notes.setText("Lunch")
        activity.save_button.performClick()
        SignedInTrip.idle()
        assertTrue(activity.isFinishing)
        val saved = repository.getTransactionsSync(trip.uid!!).single()
        assertEquals(-1250L, saved.amount)
        // In the home currency the home amount equals the amount, sign included.
        assertEquals(-1250L, saved.amountInHomeCurrency)
        assertEquals("Lunch", saved.notes)
        assertEquals("EUR", saved.currencyCode)
        assertEquals(chosen.tag, saved.category!!.uid)

        // Edit: the form shows the stored entry (sign as refund flag); a new amount is saved in place.
        activity = open(saved.uid)
        // The amount field shows the stored amount without its sign; the sign is carried by
        // isRefund instead.
        assertEquals("12.50", activity.amountSpent)
        assertTrue(activity.isRefund)
        activity.amount_spent.setText("20")
        // Clearing the refund flag makes the new 20 positive, saved as 2000.
        activity.isRefund = false
        activity.save_button.performClick()
        SignedInTrip.idle()
        val edited = repository.getTransactionsSync(trip.uid!!).single()
        // The same uid shows the edit replaced the entry rather than adding a second one.
        assertEquals(saved.uid, edited.uid)
        assertEquals(2000L, edited.amount)

        // Delete, also when a spread period was picked on the form and not saved.
        activity = open(saved.uid)
        // Opens the spread period dialog; its create button picks a period that is left unsaved
        // before the delete.
        activity.spread_period_input.performClick()
        SignedInTrip.idle()
        (activity.supportFragmentManager.findFragmentByTag("RecurringExpenseDialog") as RecurringExpenseDialog)
                .requireView().findViewById<Button>(R.id.button_create).performClick()
        SignedInTrip.idle()
        shadowOf(activity).clickMenuItem(R.id.action_menu_delete_transaction)
        SignedInTrip.idle()
        // The delete still removes the entry despite the unsaved period.
        assertEquals(0, repository.getTransactionsSync(trip.uid!!).size)
    }

    @Test
    fun entryInForeignCurrencyStoresHomeAmountAndRate() {
        val trip = SignedInTrip.start("EUR")
        val activity = open()
        // The currency button starts the picker for a result; that intent is replayed into a
        // separately built picker activity.
        activity.currency_button.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectCurrencyActivity::class.java, started.intent).setup().get()
        picker.input_currency.setText("USD")
        SignedInTrip.idle()
        val list = picker.currencies
        // The list is given a size and laid out so that it creates its row views, which the search
        // below needs.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
                .first { list.getChildViewHolder(it).itemViewType == CurrencyAdapter.ViewType.MARKET_RATE.ordinal }
                .performClick()
        SignedInTrip.idle()
        assertTrue(picker.isFinishing)
        // The picker's result is handed back to the form by hand, as if the picker had returned
        // it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        SignedInTrip.idle()
        activity.amount_spent.setText("10")
        activity.save_button.performClick()
        SignedInTrip.idle()
        val saved = SignedInTrip.component.transactionRepository().getTransactionsSync(trip.uid!!).single()
        assertEquals("USD", saved.currencyCode)
        // The amount stays in USD cents: 10 USD is 1000.
        assertEquals(1000L, saved.amount)
        assertEquals("EUR", saved.homeCurrencyCode)
        // 10 USD at the FX server's USDEUR quote of 0.9 is 9.00 EUR, rounded to the cent.
        assertEquals(900L, saved.amountInHomeCurrency)
        // rate is stored as the inverse of the quote, about 1.111 here, so 1 / rate gives back
        // 0.9.
        assertEquals(0.9, 1 / saved.rate!!.toDouble(), 1e-6)

        // Edit: the new amount stays in USD, its home amount is converted at the stored rate.
        val edit = open(saved.uid)
        edit.amount_spent.setText("20")
        edit.save_button.performClick()
        SignedInTrip.idle()
        val edited = SignedInTrip.component.transactionRepository().getTransactionsSync(trip.uid!!).single()
        assertEquals(2000L, edited.amount)
        // The edit converts at the stored rate: 2000 × 0.9 = 1800 cents of EUR.
        assertEquals(1800L, edited.amountInHomeCurrency)
    }

    @Test
    fun entryOnTripWithTwoTravelers() {
        val trip = SignedInTrip.start("EUR")
        // A traveler added on the share screen.
        val intent = Intent(RuntimeEnvironment.getApplication(), EditTravelerActivity::class.java).putExtra("EXTRA_TRIP_ID", trip.uid)
        val share = Robolectric.buildActivity(EditTravelerActivity::class.java, intent).setup().get()
        share.findViewById<EditText>(R.id.traveler_name).setText("Lucia")
        share.findViewById<View>(R.id.create).performClick()
        SignedInTrip.idle()
        val activity = open()
        // Position 1 is expected to be the newly added traveler.
        activity.user_spinner.setSelection(1)
        SignedInTrip.idle()
        activity.amount_spent.setText("5")
        activity.save_button.performClick()
        SignedInTrip.idle()
        val saved = SignedInTrip.component.transactionRepository().getTransactionsSync(trip.uid!!).single()
        assertEquals("Lucia", saved.traveler!!.userName)
    }

    @Test
    fun secondEntryWithLocationAllowedGetsCurrency() {
        val trip = SignedInTrip.start("EUR")
        // Each pass opens a fresh form and saves 3; both saves must finish the activity.
        repeat(2) {
            val activity = open()
            activity.amount_spent.setText("3")
            activity.save_button.performClick()
            SignedInTrip.idle()
            assertTrue(activity.isFinishing)
        }
        val saved = SignedInTrip.component.transactionRepository().getTransactionsSync(trip.uid!!)
        // Both entries are expected in EUR, the trip's currency.
        assertEquals(listOf("EUR", "EUR"), saved.map { it.currencyCode })
    }
}
