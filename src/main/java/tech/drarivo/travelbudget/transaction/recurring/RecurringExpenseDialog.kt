/*
 * Shows a bottom sheet where the user picks a recurrence, a start date and an optional end date,
 * then hands the three values to a callback. The companion show() builds the fragment, fills its
 * private fields and shows it, and the framework then runs onCreate for injection and
 * onViewCreated to wire the buttons. The recurrence popup and the two date pickers write into the
 * shared fields, and after each date change updateDatesInUI redraws the date labels. The create
 * button passes the current values to the callback and closes the sheet.
 */
package tech.drarivo.travelbudget.transaction.recurring

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.injection.view.DaggerViewComponent
import tech.drarivo.travelbudget.common.injection.view.ViewModule
import tech.drarivo.travelbudget.stats.DropDownAdapter
import tech.drarivo.travelbudget.stats.DropDownElement
import tech.drarivo.travelbudget.util.DateUtils
import tech.drarivo.travelbudget.util.MoneyFormatter

class RecurringExpenseDialog: BottomSheetDialogFragment() {

    @Inject
    lateinit var moneyFormatter: MoneyFormatter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The context is used with !! here, which holds because a fragment is attached to its host
        // by the time onCreate runs.
        DaggerViewComponent.builder()
                .applicationComponent(TravelBudgetApp.get(context!!).component)
                .viewModule(ViewModule(context))
                .build()
                .inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_recurring_expense, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fields below are set only by show() and are not saved, so a sheet that the framework
        // recreates (after a rotation, say) closes instead of reading them.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        // The popup lists these in array order, and the click handler indexes this same array by
        // position, so the adapter and the array must keep the same order.
        val elements = arrayOf(
            DropDownElement(Recurrence.MONTHLY.id, context!!.getString(Recurrence.MONTHLY.nameResourceId)),
            DropDownElement(Recurrence.YEARLY.id, context!!.getString(Recurrence.YEARLY.nameResourceId)),
            DropDownElement(Recurrence.WEEKLY.id, context!!.getString(Recurrence.WEEKLY.nameResourceId)),
            DropDownElement(Recurrence.QUARTERLY.id, context!!.getString(Recurrence.QUARTERLY.nameResourceId)),
            DropDownElement(Recurrence.BIANNUAL.id, context!!.getString(Recurrence.BIANNUAL.nameResourceId)),
            DropDownElement(Recurrence.DAILY.id, context!!.getString(Recurrence.DAILY.nameResourceId)))

        val adapter = DropDownAdapter(context!!)
        adapter.setElements(*elements)

        // This reads the lateinit startDate, so a dialog shown without show() throws
        // UninitializedPropertyAccessException here.
        updateDatesInUI()

        // The label starts as the recurrence given to show(), or MONTHLY when that was null.
        requireView().findViewById<MaterialButton>(R.id.recurrence_button).text = context!!.getString(recurrence.nameResourceId)

        requireView().findViewById<MaterialButton>(R.id.recurrence_button).setOnClickListener {
            // A new popup is built on each click, but it reuses the one adapter and the elements
            // array built above.
            val popup = ListPopupWindow(context!!)
            popup.anchorView = requireView().findViewById<MaterialButton>(R.id.recurrence_button)
            popup.setAdapter(adapter)
            // Sizes the list to its measured content so the longest recurrence name fits.
            popup.setContentWidth(adapter.measureContentWidth())
            popup.setOnItemClickListener { parent, view, position, id ->
                recurrence = Recurrence.fromId(elements[position].id)
                requireView().findViewById<MaterialButton>(R.id.recurrence_button).text = elements[position].name
                popup.dismiss()
            }
            popup.show()
        }

        requireView().findViewById<Button>(R.id.button_create).setOnClickListener {
            // Passes the values as they stand now, with endDate null when no end date is set, and
            // does nothing if no callback was set.
            onCreateClicked?.invoke(recurrence, startDate, endDate)
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.start_date_button).setOnClickListener {
            val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                startDateCalendar.set(Calendar.YEAR, year)
                startDateCalendar.set(Calendar.MONTH, month)
                startDateCalendar.set(Calendar.DAY_OF_MONTH, day)

                // DatePickerDialog and Calendar both count months from zero, so the month passes
                // through unchanged: picking March gives 2 and Calendar.MONTH becomes 2.
                startDate = startDateCalendar.time

                updateDatesInUI()
            }

            // The picker opens on the calendar's date, which is the given start date until the user
            // has picked another.
            val year = startDateCalendar.get(Calendar.YEAR)
            val month = startDateCalendar.get(Calendar.MONTH)
            val day = startDateCalendar.get(Calendar.DAY_OF_MONTH)

            val datePicker = DatePickerDialog(context!!, R.style.DateDialogTheme, onDateSetListener, year, month, day)
            datePicker.setCancelable(true)
            datePicker.show()
        }

        requireView().findViewById<MaterialButton>(R.id.end_date_button).setOnClickListener {
            val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                endDateCalendar.set(Calendar.YEAR, year)
                endDateCalendar.set(Calendar.MONTH, month)
                endDateCalendar.set(Calendar.DAY_OF_MONTH, day)

                endDate = endDateCalendar.time

                updateDatesInUI()
            }

            // With no end date given to show(), this calendar holds the current time, so the
            // picker opens on today.
            val year = endDateCalendar.get(Calendar.YEAR)
            val month = endDateCalendar.get(Calendar.MONTH)
            val day = endDateCalendar.get(Calendar.DAY_OF_MONTH)

            val datePicker = DatePickerDialog(context!!, R.style.DateDialogTheme, onDateSetListener, year, month, day)
            datePicker.setCancelable(true)
            datePicker.show()
        }

        requireView().findViewById<ImageButton>(R.id.reset_end_date_button).setOnClickListener {
            // Only the Date is cleared and the calendar keeps the last picked day, so the end
            // picker reopens on that day.
            endDate = null

            updateDatesInUI()
        }
    }

    private fun updateDatesInUI() {
        // The formatting is left to DateUtils, which gets the localized today and yesterday
        // strings.
        requireView().findViewById<MaterialButton>(R.id.start_date_button).text = DateUtils.getShortDateString(startDate, getString(R.string.today), getString(R.string.yesterday), context!!)

        if (endDate != null) {
            // The !! is needed because Kotlin cannot smart cast a mutable property after the null
            // check.
            requireView().findViewById<MaterialButton>(R.id.end_date_button).text = DateUtils.getShortDateString(endDate!!, getString(R.string.today), getString(R.string.yesterday), context!!)
            requireView().findViewById<ImageButton>(R.id.reset_end_date_button).visibility = View.VISIBLE
        } else {
            // Without an end date the expense recurs indefinitely
            requireView().findViewById<MaterialButton>(R.id.end_date_button).text = context!!.getString(R.string.recurring_never)
            requireView().findViewById<ImageButton>(R.id.reset_end_date_button).visibility = View.GONE
        }
    }

    /**
     * The pickers write only year, month and day into these, so the time of day stays the one they
     * were initialised with.
     */
    private var startDateCalendar: Calendar = Calendar.getInstance()
    /**
     * Starts at the current moment and is overwritten only when show() receives an end date.
     */
    private var endDateCalendar: Calendar = Calendar.getInstance()

    /**
     * Must be set by show() before the view is created.
     */
    private lateinit var startDate: Date
    private var endDate: Date? = null

    private var recurrence: Recurrence = Recurrence.MONTHLY
    /**
     * Stays null until show() sets it.
     */
    private var onCreateClicked: ((Recurrence, Date, Date?) -> Unit)? = null

    companion object {
        /**
         * Used as the fragment tag when the sheet is added.
         */
        private val TAG: String = RecurringExpenseDialog::class.java.simpleName
        fun show(
            fragmentManager: FragmentManager,
            recurrence: Recurrence?,
            startDate: Date,
            endDate: Date?,
            onCreateClicked: (Recurrence, Date, Date?) -> Unit) {
            RecurringExpenseDialog().apply {
                // A null recurrence falls back to MONTHLY, the same default as the field.
                this.recurrence = recurrence ?: Recurrence.MONTHLY
                this.startDate = startDate
                // Keeps the calendar in step with startDate, so the picker opens on that day and
                // picked dates keep its time of day.
                this.startDateCalendar.time = startDate
                // A null endDate leaves both the field and its calendar at their defaults.
                if (endDate != null) {
                    this.endDate = endDate
                    this.endDateCalendar.time = endDate
                }

                this.onCreateClicked = onCreateClicked

                // The fields are set before show(), and the fragment transaction runs later, so
                // onViewCreated sees the values from show().
                show(fragmentManager, TAG)
            }
        }
    }
}
