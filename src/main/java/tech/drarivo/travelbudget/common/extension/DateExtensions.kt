/*
 * Extensions on java.util.Date that read calendar fields, shift dates, find day boundaries and
 * split ranges into labelled month, week and year Timespan objects. Calendar code uses the default
 * time zone, while plusDays, differenceInDays and toWeekTimespan use ThreeTen-BP zoned values in
 * the system default zone. Each range builder moves the start to midnight, snaps it to its
 * period's start, then steps forward while still before the end; a start after the end gives an
 * empty list.
 */
package tech.drarivo.travelbudget.common.extension

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters
import org.threeten.bp.temporal.WeekFields

import tech.drarivo.travelbudget.util.DateUtils

val Date.monthOfYear: Int
    get() {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.time = this
        // Calendar.MONTH is zero-based, so March yields 3.
        return calendar[Calendar.MONTH] + 1
    }

val Date.dayOfMonth: Int
    get() {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.time = this
        return calendar[Calendar.DAY_OF_MONTH]
    }

val Date.dayOfWeek: Int
    get() {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.time = this
        return calendar.getDayOfWeek()
    }

val Date.yearMonthDay: Int
    get() {
        // Integer.valueOf throws NumberFormatException unless the DateUtils string is a plain
        // integer.
        return Integer.valueOf(DateUtils.getDateStringYearMonthDay(this))
    }


fun Date.plusMonths(months: Int): Date {
    val calendar = Calendar.getInstance(TimeZone.getDefault())
    calendar.time = this
    // Calendar.add clamps the day to the target month's length, so January 31 plus one month gives
    // the last day of February.
    calendar.add(Calendar.MONTH, months)
    return calendar.time
}

fun Date.plusWeeks(weeks: Int): Date {
    val calendar = Calendar.getInstance(TimeZone.getDefault())
    calendar.time = this
    calendar.add(Calendar.WEEK_OF_YEAR, weeks)
    return calendar.time
}

fun Date.plusYears(years: Int): Date {
    val calendar = Calendar.getInstance(TimeZone.getDefault())
    calendar.time = this
    calendar.add(Calendar.YEAR, years)
    return calendar.time
}
fun Date.plusDays(days: Int): Date {
    // Adding through a zoned date-time keeps the wall-clock time across a daylight-saving change
    // instead of adding fixed 24-hour blocks.
    return DateTimeUtils.toDate(DateTimeUtils.toInstant(this).atZone(ZoneId.systemDefault()).plusDays(days.toLong()).toInstant())
}

fun Date.plusMinutes(minutes: Long): Date {
    val millis = TimeUnit.MINUTES.toMillis(minutes)
    return Date(this.time + millis)
}

fun Date.differenceInDays(date: Date): Long {
    // Counts only complete days, so a gap of 1 day 23 hours gives 1, and the result is negative
    // when date is earlier than this.
    return ChronoUnit.DAYS.between(
            DateTimeUtils.toInstant(this).atZone(ZoneId.systemDefault()),
            DateTimeUtils.toInstant(date).atZone(ZoneId.systemDefault())
    )
}

fun Date.onOrBefore(date: Date): Boolean {
    return this.before(date) || this == date
}

fun Date.onOrAfter(date: Date): Boolean {
    return this.after(date) || this == date
}

fun Date.beginningOfDay(): Date {
    val calendar = Calendar.getInstance(TimeZone.getDefault())
    calendar.time = this
    calendar.set(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH], 0, 0, 0
    )
    // set() keeps the milliseconds, so strip them
    calendar.timeInMillis = calendar.time.time - calendar.time.time % 1000
    return calendar.time
}

fun Date.endOfDay(): Date {
    val calendar = Calendar.getInstance(TimeZone.getDefault())
    calendar.time = this
    // Unlike beginningOfDay, the original milliseconds stay in place, so the result is 23:59:59
    // plus that fraction.
    calendar.set(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH], 23, 59, 59
    )
    return calendar.time
}

fun Date.monthsBetween( endDate: Date): List<Timespan> {
    val c1 = Calendar.getInstance()
    val c2 = Calendar.getInstance()
    c1.time = this.beginningOfDay()
    // c2 moves to the last day of endDate's month but keeps endDate's time of day, so that month
    // is still reached; January 15 to March 3 yields January, February and March.
    c2.time = endDate
    c1[Calendar.DAY_OF_MONTH] = c1.getActualMinimum(Calendar.DAY_OF_MONTH)
    c2[Calendar.DAY_OF_MONTH] = c2.getActualMaximum(Calendar.DAY_OF_MONTH)
    val months = mutableListOf<Timespan>()
    while (c1.before(c2)) {
        val start = c1.time
        // Each span ends at the midnight that starts its month's last day, not at the end of that
        // day.
        c1[Calendar.DAY_OF_MONTH] = c1.getActualMaximum(Calendar.DAY_OF_MONTH)
        val end = c1.time
        months.add(Timespan(
                DateUtils.getMonthName(start),
                start,
                end
        ))
        c1.add(Calendar.DAY_OF_MONTH, 1)
    }
    return months
}

/**
 * Steps 7 days at a time from the start of the start date's locale week and adds each whole week.
 */
fun Date.weeksBetween(endDate: Date): List<Timespan> {
    val c1 = Calendar.getInstance()
    val c2 = Calendar.getInstance()
    c1.time = this.beginningOfDay()
    c2.time = endDate
    c1[Calendar.DAY_OF_WEEK] = c1.firstDayOfWeek
    val weeks = mutableListOf<Timespan>()
    // c2 stays at endDate's exact time, so a week is added only if its first day begins before
    // that moment.
    while (c1.before(c2)) {
        val start = c1.time
        weeks.add(
                start.toWeekTimespan()
        )
        c1.add(Calendar.DAY_OF_YEAR, 7)
    }
    return weeks
}

fun Date.yearsBetween(endDate: Date): List<Timespan> {
    val c1 = Calendar.getInstance()
    val c2 = Calendar.getInstance()
    c1.time = this.beginningOfDay()
    c2.time = endDate
    c1[Calendar.DAY_OF_YEAR] = 1
    // As in monthsBetween, the end moves to its year's last day but keeps its time, so endDate's
    // year is always included.
    c2[Calendar.DAY_OF_YEAR] = c2.getActualMaximum(Calendar.DAY_OF_YEAR)
    val years = mutableListOf<Timespan>()
    while (c1.before(c2)) {
        val start = c1.time
        c1[Calendar.DAY_OF_YEAR] = c1.getActualMaximum(Calendar.DAY_OF_YEAR)
        val end = c1.time
        years.add(Timespan(
                DateUtils.getYearName(start),
                start,
                end
        ))
        c1.add(Calendar.DAY_OF_YEAR, 1)
    }
    return years
}

fun Date.daysBetween(endDate: Date): List<Date> {
    val c1 = Calendar.getInstance()
    val c2 = Calendar.getInstance()
    c1.time = this.beginningOfDay()
    // Stretching the end to endOfDay includes endDate's own day: Monday 15:00 to Wednesday 09:00
    // gives the Monday, Tuesday and Wednesday midnights.
    c2.time = endDate.endOfDay()
    val days = mutableListOf<Date>()
    while (c1.before(c2)) {
        val start = c1.time
        days.add(start)
        c1.add(Calendar.DAY_OF_YEAR, 1)
    }
    return days
}

fun Date.toMonthTimespan(): Timespan {
    val c1 = Calendar.getInstance()
    val c2 = Calendar.getInstance()
    c1.time = this.beginningOfDay()
    c2.time = this.beginningOfDay()
    c1[Calendar.DAY_OF_MONTH] = c1.getActualMinimum(Calendar.DAY_OF_MONTH)
    c2[Calendar.DAY_OF_MONTH] = c2.getActualMaximum(Calendar.DAY_OF_MONTH)
    return Timespan(
            DateUtils.getMonthName(c1.time),
            c1.time,
            c2.time
    )
}

fun Date.toWeekTimespan(): Timespan {
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    // week runs from the locale's first day of week through the following six days
    val start = DateTimeUtils.toInstant(this).atZone(ZoneId.systemDefault()).toLocalDate().with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
    // With a Monday-first locale, a Thursday maps to Monday through the following Sunday.
    val end = start.plusDays(6)
    // toSqlDate gives java.sql.Date values, a Date subclass, at midnight of each local date.
    val startDate = DateTimeUtils.toSqlDate(start)
    val endDate = DateTimeUtils.toSqlDate(end)
    return Timespan(
            DateUtils.getWeekName(startDate, endDate),
            startDate,
            endDate
    )
}

fun Date.toYearTimespan(): Timespan {
    val c1 = Calendar.getInstance()
    val c2 = Calendar.getInstance()
    c1.time = this.beginningOfDay()
    c2.time = this.beginningOfDay()
    c1[Calendar.DAY_OF_YEAR] = 1
    // Taking the maximum from c1 is equivalent because both calendars hold the same year; the span
    // runs from January 1 to December 31 at midnight.
    c2[Calendar.DAY_OF_YEAR] = c1.getActualMaximum(Calendar.DAY_OF_YEAR)
    return Timespan(
            DateUtils.getYearName(c1.time),
            c1.time,
            c2.time
    )
}

fun Date.nextMonth(): Timespan {
    // plusMonths clamps the shifted day, so January 31 leads to February's span rather than
    // skipping to March.
    return this.plusMonths(1).toMonthTimespan()
}

fun Date.nextWeek(): Timespan {
    return this.plusWeeks(1).toWeekTimespan()
}

fun Date.nextYear(): Timespan {
    return this.plusYears(1).toYearTimespan()
}
