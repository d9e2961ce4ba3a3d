/*
 * Maps each repeat interval to a stored id, a display-name string resource and a calendar step. It
 * expands an interval into the dates between a start and an end date, and converts a stored id
 * back into an interval.
 */
package tech.drarivo.travelbudget.transaction.recurring

import androidx.annotation.StringRes

import java.util.Calendar
import java.util.Date

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.onOrBefore

enum class Recurrence(val id: String, @StringRes val nameResourceId: Int) {
    DAILY("daily", R.string.recurring_daily),
    WEEKLY("weekly", R.string.recurring_weekly),
    MONTHLY("monthly", R.string.recurring_monthly),
    QUARTERLY("quarterly", R.string.recurring_quarterly),
    BIANNUAL("biannual", R.string.recurring_biannual),
    YEARLY("yearly", R.string.recurring_yearly);

    /**
     * Returns the amount and the Calendar field to add per step, so QUARTERLY and BIANNUAL advance
     * by 3 and 6 months.
     */
    private fun getIncrement() = when (this) {
        DAILY -> Pair(1, Calendar.DAY_OF_YEAR)
        WEEKLY -> Pair(1, Calendar.WEEK_OF_YEAR)
        MONTHLY -> Pair(1, Calendar.MONTH)
        QUARTERLY -> Pair(3, Calendar.MONTH)
        BIANNUAL -> Pair(6, Calendar.MONTH)
        YEARLY -> Pair(1, Calendar.YEAR)
    }

    /**
     * Includes startDate itself and each following step up to and including endDate, and is empty
     * if startDate is after endDate. Steps accumulate, so a MONTHLY series starting Jan 31 gives
     * Feb 28, then Mar 28, in a non-leap year.
     */
    fun getDatesBetween(startDate: Date, endDate: Date) = mutableListOf<Date>().also {
        val cal = Calendar.getInstance()
        cal.time = startDate

        while (cal.time.onOrBefore(endDate)) {
            // Calendar.getTime returns a new Date, so later steps leave entries already added
            // unchanged.
            it.add(cal.time)
            cal.add(getIncrement().second, getIncrement().first)
        }
    }

    companion object {
        /**
         * Any unknown id falls back to MONTHLY instead of failing.
         */
        fun fromId(id: String) = when(id) {
            DAILY.id -> DAILY
            WEEKLY.id -> WEEKLY
            MONTHLY.id -> MONTHLY
            QUARTERLY.id -> QUARTERLY
            BIANNUAL.id -> BIANNUAL
            YEARLY.id -> YEARLY
            else -> MONTHLY
        }
    }
}
