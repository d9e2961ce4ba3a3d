/*
 * Formats and compares dates for display and storage, using the default time zone and locale.
 * Shared formatters are created once when the class loads. getBeginningOfDay is the normalising
 * step that day counting and the future check build on. The two yyyyMMdd methods form a matching
 * format and parse pair.
 */
package tech.drarivo.travelbudget.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import tech.drarivo.travelbudget.common.extension.DateExtensionsKt;

public final class DateUtils {

    /**
     * Asks Android for the locale's own ordering of weekday, day and full month. This pattern and
     * the formatters below are fixed at class load, so a later locale change is not reflected.
     */
    private static final String DATE_PATTERN_MONTH_DAY_LONG = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEddMMMM");
    private static final SimpleDateFormat DATE_FORMAT_MONTH_DAY_LONG = new SimpleDateFormat(DATE_PATTERN_MONTH_DAY_LONG, Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_MONTH = new SimpleDateFormat("MMMM", Locale.getDefault());
    private static final SimpleDateFormat DAY_IN_MONTH = new SimpleDateFormat("d MMM", Locale.getDefault());
    private static final SimpleDateFormat YEAR = new SimpleDateFormat("y", Locale.getDefault());

    private DateUtils() {
    }

    /**
     * Returns the caller's today or yesterday label when the date falls on the current or the
     * previous calendar day. Otherwise it returns the long weekday, day and month string.
     */
    public static String getDateString(Date date, String today, String yesterday) {
        Calendar dateCalendar = Calendar.getInstance(TimeZone.getDefault());
        dateCalendar.setTimeInMillis(date.getTime());

        Calendar todayCalendar = Calendar.getInstance();
        if (todayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && todayCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {
            return today;
        }

        Calendar yesterdayCalendar = Calendar.getInstance();
        // Calendar rolls across month and year boundaries, so on the first day of a year yesterday
        // has a different YEAR. That is why YEAR is compared alongside DAY_OF_YEAR.
        yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        if (yesterdayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && yesterdayCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {
            return yesterday;
        }
        return DATE_FORMAT_MONTH_DAY_LONG.format(date);
    }

    public static String getShortDateString(Date date, String today, String yesterday, Context context) {
        Calendar dateCalendar = Calendar.getInstance(TimeZone.getDefault());
        dateCalendar.setTimeInMillis(date.getTime());

        Calendar todayCalendar = Calendar.getInstance();
        if (todayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && todayCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {
            return today;
        }

        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        if (yesterdayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && yesterdayCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {
            return yesterday;
        }

        // Uses the same today and yesterday logic as getDateString, but older dates use the
        // device's short date format taken from the given Context.
        return DateFormat.getDateFormat(context).format(date);
    }

    public static String getShortDateString(Date date) {
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        return dateFormat.format(date);
    }

    public static String getMonthName(Date date) {
        return DATE_FORMAT_MONTH.format(date);
    }

    /**
     * Return short day of week e.g. "Sun"
     *
     * @param date date
     * @return week day name
     */
    public static String getWeekdayName(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(date);
        return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }

    /**
     * @param date date
     * @return short month name (two letters)
     */
    public static String getShortMonthName(Date date) {
        // Takes the first two characters of the full month name, so in English "March" gives "Ma".
        return DATE_FORMAT_MONTH.format(date).substring(0, 2);
    }

    /**
     * Get week name for start and end date e.g. "8 okt - 14 Okt" or "3 feb - 9 mar" where month name
     * is abbreviated to 3 letters
     *
     * @param startDate startDate we need to take day AND month into account
     * @param endDate   endData we need to take day AND month into account
     * @return week name
     */
    public static String getWeekName(Date startDate, Date endDate) {
        // Both dates share one formatter and no year is printed, so a range that spans two years
        // shows only days and months.
        return DAY_IN_MONTH.format(startDate) + " - " + DAY_IN_MONTH.format(endDate);
    }

    public static String getYearName(Date date) {
        return YEAR.format(date);
    }

    public static Date getBeginningOfDay(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(date);
        // Resets hour, minute and second to zero but leaves milliseconds untouched, hence the next
        // step.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Remove millis
        calendar.setTimeInMillis(calendar.getTime().getTime() - calendar.getTime().getTime() % 1000);
        return calendar.getTime();
    }

    public static String getDateStringYearMonthDay(Date date) {
        // A fixed locale keeps the eight-digit text identical whatever the user's locale, so it
        // round-trips with getDateFromYearMonthDayString.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.UK);
        return simpleDateFormat.format(date);
    }

    public static Date getDateFromYearMonthDayString(String dateString) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.UK);
        return simpleDateFormat.parse(dateString);
    }

    public static long getDaysCoveredByDateRange(Date startDate, Date endDate) {
        // Both ends are truncated to midnight first so times of day cannot shift the difference;
        // the +1 counts the start day itself.
        return DateExtensionsKt.differenceInDays(getBeginningOfDay(startDate), getBeginningOfDay(endDate)) + 1;
    }

    public static Date plusDays(Date date, int days) {
        return DateExtensionsKt.plusDays(date, days);
    }

    public static boolean isInTheFuture(Date date) {
        Date currentBeginningOfDay = getBeginningOfDay(new Date());
        // Compares at day granularity, so any moment today returns false and only dates from
        // tomorrow onward return true.
        return getBeginningOfDay(date).compareTo(currentBeginningOfDay) > 0;
    }

    public static Date earliest(Date a, Date b) {
        Date result;

        // A null a yields b, a null b yields a, both null yields null, and equal dates return b.
        if (a == null || b != null && !a.before(b)) {
            result = b;
        } else {
            result = a;
        }
        return result;
    }

    public static Date latest(Date a, Date b) {
        Date result;

        // Mirrors earliest, except that equal dates return a.
        if (a == null || b != null && a.before(b)) {
            result = b;
        } else {
            result = a;
        }
        return result;
    }
}
