package cn.valririo.www.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT).format(new Date());
    }

    public static String getNowStr() {
        return now();
    }

    /** A "yyyy-MM-dd HH:mm:ss" date-time written with another pattern; the text as it is when it does not parse. */
    public static String formatDateTime(String dateTime, String pattern) {
        try {
            Date date = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT).parse(dateTime);
            return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
        } catch (java.text.ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    /** A time in ms written with the pattern. */
    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /** A "yyyy-MM-dd HH:mm:ss" date-time in ms; 0 when it does not parse. */
    public static long dateTimeToMillis(String dateTime) {
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT).parse(dateTime).getTime();
        } catch (java.text.ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /** The time "yyyy-MM-dd HH:mm:ss" as milliseconds; -1 when it is missing or not such a time. */
    public static long parseMillis(String dateTime) {
        if (dateTime == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT).parse(dateTime).getTime();
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    public static boolean isValid(long millis) {
        return millis >= 0;
    }

    /** Days from today to the day of the time (0 today, -1 yesterday, 1 tomorrow). */
    private static long dayOffset(long millis) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(millis);
        java.time.LocalDate date = java.time.LocalDate.of(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH));
        return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), date);
    }

    public static boolean isToday(long millis) {
        return dayOffset(millis) == 0;
    }

    public static boolean isYesterday(long millis) {
        return dayOffset(millis) == -1;
    }

    public static boolean isBeforeYesterday(long millis) {
        return dayOffset(millis) == -2;
    }

    public static boolean isTomorrow(long millis) {
        return dayOffset(millis) == 1;
    }

    public static boolean isDayAfterTomorrow(long millis) {
        return dayOffset(millis) == 2;
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /** The current date and time, "yyyy-MM-dd HH:mm:ss" (as now). */
    public static String getNow() {
        return now();
    }

    public static java.text.DateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" date-time moved by offsetMillis and written with the format; one more
     * than aheadMillis ahead of now (a wrong clock) is written as now. The text as it is when it does
     * not parse.
     */
    public static String formatDate(String dateTime, java.text.DateFormat format, long offsetMillis, long aheadMillis) {
        long millis = parseMillis(dateTime);
        if (millis < 0) {
            return dateTime;
        }
        long now = System.currentTimeMillis();
        millis += offsetMillis;
        return format.format(new Date(millis - now > aheadMillis ? now : millis));
    }

    /** The current time in milliseconds. */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }
}
