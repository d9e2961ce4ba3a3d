/*
 * Converts a Calendar's current weekday into a Monday-first index from 1 to 7.
 */
package tech.drarivo.travelbudget.common.extension

import java.util.Calendar

/**
 * Maps Calendar.DAY_OF_WEEK (SUNDAY = 1, MONDAY = 2, ...) to MONDAY = 1 ... SUNDAY = 7.
 */
fun Calendar.getDayOfWeek(): Int {
    return when (val androidDayOfWeek = get(Calendar.DAY_OF_WEEK)) {
        Calendar.MONDAY -> 1
        Calendar.TUESDAY -> 2
        Calendar.WEDNESDAY -> 3
        Calendar.THURSDAY -> 4
        Calendar.FRIDAY -> 5
        Calendar.SATURDAY -> 6
        // Sunday, which Calendar numbers 1, moves to the end of the week as 7.
        Calendar.SUNDAY -> 7
        else -> throw RuntimeException("Unexpected day of week: $androidDayOfWeek")
    }
}
