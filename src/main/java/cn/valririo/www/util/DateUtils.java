package cn.valririo.www.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the hang screens write them: today's date, and the date part put in front of the
 * day's mark numbers.
 */
public class DateUtils {

    /** Today as yyyy-MM-dd. */
    public static String getTodayString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The month and day (MMdd) that starts each mark number of the day. */
    public static String getDatePrefix() {
        return new SimpleDateFormat("MMdd", Locale.US).format(new Date());
    }

    /** The day the given number of days from today (negative: before), as yyyy-MM-dd. */
    public static String getOffsetDateStr(int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getNowStr() {
        return DateUtil2.getCurrentDateTime();
    }

    /** The day the given number of days from the date (yyyy-MM-dd; negative: before), as yyyy-MM-dd. */
    public static String addDays(String date, int days) {
        java.util.Calendar c = parseDay(date);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The Monday of the week (Monday to Sunday) the date (yyyy-MM-dd) falls in, as yyyy-MM-dd. */
    public static String getMonday(String date) {
        java.util.Calendar c = parseDay(date);
        int fromMonday = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -fromMonday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Today moved by the given number of months (negative: before), as yyyy-MM-dd. */
    public static String getDateByMonthOffset(int months) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The day as yyyy-MM-dd (month 1 to 12). */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    private static java.util.Calendar parseDay(String date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Not a yyyy-MM-dd date: " + date, e);
        }
        return c;
    }
}
