/*
 * Describes one recurring payment series by start and optional end day strings, turned into Dates
 * on every read, and lists the dates its Recurrence yields up to the end or, when open-ended, up
 * to a cutoff next year.
 */
package tech.drarivo.travelbudget.model

import java.util.Calendar
import java.util.Date
import tech.drarivo.travelbudget.transaction.recurring.Recurrence
import tech.drarivo.travelbudget.util.DateUtils

data class RecurrencePeriod(
        val id: String,
        val recurrence: Recurrence,
        val startYearMonthDayPaid: String,
        val endYearMonthDayPaid: String?
) {
    val startDate: Date
        get() = DateUtils.getDateFromYearMonthDayString(startYearMonthDayPaid)

    val endDate: Date?
        get() = endYearMonthDayPaid?.let { DateUtils.getDateFromYearMonthDayString(it) }

    val recurrencesTilEndOrEndOfNextYear: List<Date>
        get() = if (endDate != null) {
            recurrence.getDatesBetween(startDate, endDate!!)
        } else {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1)
            // The calendar's highest month is set but today's day of month and time are kept, so
            // the cutoff falls on that day in the last month of next year, not on the year's final
            // day.
            calendar.set(Calendar.MONTH, calendar.getMaximum(Calendar.MONTH))
            recurrence.getDatesBetween(startDate, calendar.time)
        }
}
