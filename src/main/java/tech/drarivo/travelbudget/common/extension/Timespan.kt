/*
 * Holds a titled, inclusive date range that reports its length in days, how many of those days
 * have passed, and whether it has started. From the length it picks a coarse type. A shared
 * companion sentinel stands for all time, and `allTime` is true by data-class equality with it.
 */
package tech.drarivo.travelbudget.common.extension

import java.io.Serializable
import java.util.Calendar
import java.util.Date

import tech.drarivo.travelbudget.model.TimespanInformation
import tech.drarivo.travelbudget.util.DateUtils

data class Timespan(val title: String, override val startDate: Date, val endDate: Date) :
    TimespanInformation, Serializable {

    override val length: Long
        get() {
            return startDate.differenceInDays(endDate) + 1
        }

    override val lengthToDate: Long
        get() {
            // Caps the range at today, so days still ahead are not counted.
            val earliest = DateUtils.earliest(Date(), endDate)
            return DateUtils.getDaysCoveredByDateRange(startDate, earliest.beginningOfDay())
        }

    override val isInTheFuture: Boolean
        get() = DateUtils.isInTheFuture(startDate)

    override val allTime: Boolean
        get() = this == Timespan.allTime

    val type: Type
        get() {
            // Only exactly 7 days is WEEK, so ranges of 1 to 6 days fall into MONTH.
            if (length == 7L) {
                return Type.WEEK
            } else if (length <= 31) {
                return Type.MONTH
            } else {
                // The Gregorian maximum is 366, so any longer range is ALL_TIME.
                return if (length <= Calendar.getInstance().getMaximum(Calendar.DAY_OF_YEAR)) {
                    Type.YEAR
                } else {
                    Type.ALL_TIME
                }
            }
        }

    operator fun contains(date: Date): Boolean {
        // Widens both ends to whole days, so any time on the start or end day counts.
        return startDate.beginningOfDay().onOrBefore(date) && endDate.endOfDay().onOrAfter(date)
    }

    enum class Type {
        WEEK,
        MONTH,
        YEAR,
        ALL_TIME
    }

    companion object {
        val allTime = Timespan("", Date(0), Date(Long.MAX_VALUE))
    }
}
