/*
 * Robolectric test of recurring entries. It drives the create-entry screen to save monthly series,
 * then runs the worker that tops up open-ended series. addMonthlySeries builds a fresh form each
 * time, opens the series dialog, optionally sets an end date in the date picker, confirms and
 * saves. It idles the main looper after each click so that dialog and save callbacks run. The test
 * groups stored entries by recurrence id and tells the two series apart by whether the last paid
 * day is set. It then deletes some entries and checks what doWork puts back.
 */
package tech.drarivo.travelbudget.transaction.recurring

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.Button
import androidx.work.ListenableWorker
import kotlinx.android.synthetic.main.activity_create_transaction.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.transaction.SignedInTrip
import java.util.Calendar

@RunWith(AppTestRunner::class)
class RecurringEntriesTest {

    @After
    fun tearDown() = SignedInTrip.stop()

    /** Adds 30.00 as a monthly series from today, to [end] if given, else open-ended. */
    private fun addMonthlySeries(end: Calendar?) {
        val activity = Robolectric.buildActivity(CreateTransactionActivity::class.java,
                CreateTransactionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The currency text is filled in after setup returns, so the amount is typed only once
        // that text is shown.
        awaitUntil { activity.currency_textview.text.isNotEmpty() }
        activity.amount_spent.setText("30")
        activity.spread_period_input.performClick()
        SignedInTrip.idle()
        // The cast fails the test if the click did not show the dialog under this tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag("RecurringExpenseDialog") as RecurringExpenseDialog
        if (end != null) {
            dialog.requireView().findViewById<Button>(R.id.end_date_button).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH))
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            SignedInTrip.idle()
        }
        dialog.requireView().findViewById<Button>(R.id.button_create).performClick()
        SignedInTrip.idle()
        activity.save_button.performClick()
        SignedInTrip.idle()
    }

    @Test
    fun seriesGetOneEntryPerDateAndTheWorkerFillsOpenEndedOnes() {
        val trip = SignedInTrip.start("EUR")
        val repository = SignedInTrip.component.transactionRepository()
        // A rotation with the series sheet open closes the sheet, whose dates are not saved.
        val form = Robolectric.buildActivity(CreateTransactionActivity::class.java,
                CreateTransactionActivity.createIntent(RuntimeEnvironment.getApplication())).setup()
        form.get().spread_period_input.performClick()
        awaitUntil { form.get().supportFragmentManager.findFragmentByTag("RecurringExpenseDialog") != null }
        form.recreate()
        SignedInTrip.idle()
        assertNull(form.get().supportFragmentManager.findFragmentByTag("RecurringExpenseDialog"))
        val inTwoMonths = Calendar.getInstance().apply { add(Calendar.MONTH, 2) }
        addMonthlySeries(inTwoMonths)
        addMonthlySeries(null)

        val series = repository.getTransactionsSync(trip.uid!!).groupBy { it.recurrenceId!! }.values
        val closed = series.single { it.first().recurrenceLastYearMonthDayPaid != null }
        val open = series.single { it.first().recurrenceLastYearMonthDayPaid == null }
        // Closed: today and the two following months. Open: every month up to December of next year.
        assertEquals(3, closed.size)
        // With m the current month index (0 for January), the months from this one through
        // December of next year number (12 - m) + 12 = 24 - m. In March (m = 2) that gives 22
        // entries.
        val monthsToEndOfNextYear = 24 - Calendar.getInstance().get(Calendar.MONTH)
        assertEquals(monthsToEndOfNextYear, open.size)
        // Each open-ended entry has its own date, so no month is booked twice.
        assertEquals(monthsToEndOfNextYear, open.map { it.yearMonthDayPaid }.distinct().size)
        // Amounts are stored in hundredths, so the typed 30 becomes 3000 on every entry of both
        // series.
        assertEquals(listOf(3000L), (closed + open).map { it.amount }.distinct())

        // Entries go missing from both series; the daily worker fills in only the open-ended one.
        repository.delete(closed.last().uid!!)
        // The last two months of the open series are removed, so the worker has a gap at its end
        // to fill.
        open.takeLast(2).forEach { repository.delete(it.uid!!) }
        val worker = RecurringEntriesWorker(RuntimeEnvironment.getApplication(), workerParameters())
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        val after = repository.getTransactionsSync(trip.uid!!).groupBy { it.recurrenceId!! }
        // The closed series had 3 entries and lost 1, and the worker does not restore it, so 2
        // remain.
        assertEquals(2, after[closed.first().recurrenceId!!]!!.size)
        // The open series is back to exactly the dates it had before the deletions.
        assertEquals(open.map { it.yearMonthDayPaid!! }.sorted(),
                after[open.first().recurrenceId!!]!!.map { it.yearMonthDayPaid!! }.sorted())
    }
}
