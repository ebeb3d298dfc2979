package cn.valririo.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them: "yyyy-MM-dd HH:mm:ss" for date and time, "yyyy-MM-dd" for a day.
 */
public class DateUtil2 {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static Date now() {
        return new Date();
    }

    /**
     * The current date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT).format(new Date());
    }

    public static String getCurrentDatetime() {
        return getCurrentDateTime();
    }

    public static String getDateTimeStr() {
        return getCurrentDateTime();
    }

    /**
     * Today, "yyyy-MM-dd".
     */
    public static String getDateStr() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ROOT).format(new Date());
    }

    /**
     * The date in text read with the pattern, or null when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date and time "yyyy-MM-dd HH:mm:ss" (or a batch date "yyyyMMdd") moved by the given
     * number of days (negative goes back); text that does not match the pattern is returned as it is.
     */
    public static String addDays(String dateTime, int days) {
        String pattern = dateTime != null && dateTime.length() == BATCH_DATE_PATTERN.length() ? BATCH_DATE_PATTERN : DATE_TIME_PATTERN;
        Date date = parseDate(dateTime, pattern);
        if (date == null) {
            return dateTime;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.ROOT).format(calendar.getTime());
    }

    /** Yesterday, "yyyy-MM-dd". */
    public static String getYesterdayStr() {
        return addDays(getToday(), -1).substring(0, 10);
    }

    /** A stored date and time shown to the minute, "yyyy-MM-dd HH:mm"; other text is shown as it is. */
    public static String formatDateTime(String dateTime) {
        Date date = parseDate(dateTime, DATE_TIME_PATTERN);
        return date == null ? dateTime : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(date);
    }

    /** A stored date and time ("yyyy-MM-dd HH:mm:ss") in the given pattern; other text is shown as it is. */
    public static String formatDateTime(String dateTime, String pattern) {
        Date date = parseDate(dateTime, DATE_TIME_PATTERN);
        return date == null ? dateTime : new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    /** The date and time in the pattern moved by amount of the Calendar field (e.g. Calendar.HOUR, 1), in the same pattern. */
    public static String offsetDateTime(String dateTime, String pattern, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDate(dateTime, pattern));
        calendar.add(field, amount);
        return new SimpleDateFormat(pattern, Locale.ROOT).format(calendar.getTime());
    }

    /** The day the given number of days from today (negative: before), "yyyy-MM-dd". */
    public static String getFetureDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat(DATE_PATTERN, Locale.ROOT).format(calendar.getTime());
    }

    /** The start of today, "yyyy-MM-dd 00:00:00" (the form addDays reads). */
    public static String getToday() {
        return getDateStr() + " 00:00:00";
    }

    /**
     * A time-priced product's charging span, given in minutes, as shown after its price: an hour,
     * a day, else the minutes.
     */
    public static String formatMinutes(int minutes) {
        if (minutes == 60) {
            return "h";
        }
        if (minutes == 1440) {
            return "day";
        }
        return minutes + "min";
    }

    /** Seconds since 1970 of a "yyyy-MM-dd HH:mm:ss" time; 0 when empty or unreadable. */
    public static long parseSeconds(String dateTime) {
        if (dateTime == null || dateTime.isEmpty()) {
            return 0;
        }
        Date date = parseDate(dateTime, DATE_TIME_PATTERN);
        return date == null ? 0 : date.getTime() / 1000;
    }

    /**
     * The date in a named layout: "YMD" is the date alone (yyyy-MM-dd); any other name gives the
     * date and time.
     */
    public static String format(Date date, String layout) {
        String pattern = "YMD".equals(layout) ? DATE_PATTERN : DATE_TIME_PATTERN;
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(date);
    }

    /** The time of a "yyyy-MM-dd HH:mm:ss" text in ms; 0 when it is not one. */
    public static long parseDateTime(String text) {
        if (text == null) {
            return 0;
        }
        Date date = parseDate(text, DATE_TIME_PATTERN);
        return date == null ? 0 : date.getTime();
    }

    /** Today's day of the month (1-31). */
    /** Today, "yyyy-MM-dd". */
    public static String todayDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ROOT).format(new Date());
    }

    /** Today, "yyyy-MM-dd" (its last two characters are the day). */
    public static String todayString() {
        return todayDate();
    }

    /** Today's day of the month, 1 to 31. */
    /** Today's day of the month (1-31). */
    public static int todayDayOfMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /** The date of a "yyyy-MM-dd HH:mm:ss" text, or null when it is not one. */
    public static Date parseDatetime(String text) {
        return text == null ? null : parseDate(text, DATE_TIME_PATTERN);
    }

    /** Today, "yyyy-MM-dd" (as getDateStr()). */
    public static String getCurrentDate() {
        return getDateStr();
    }

    /** The calendar's day, "yyyy-MM-dd". */
    public static String getDateStr(java.util.Calendar calendar) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ROOT).format(calendar.getTime());
    }

    /**
     * Compares a date ("yyyy-MM-dd", or with the time "yyyy-MM-dd HH:mm:ss") with a moment: below zero when
     * it is earlier, zero when the same, above zero when later.
     */
    public static int compare(String dateTime, Date date) throws java.text.ParseException {
        String pattern = dateTime.length() > DATE_PATTERN.length() ? DATE_TIME_PATTERN : DATE_PATTERN;
        return new SimpleDateFormat(pattern, Locale.ROOT).parse(dateTime).compareTo(date);
    }

    /** The moment, "yyyy-MM-dd HH:mm:ss". */
    public static String dateToString(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT).format(date);
    }

    /** Today, "yyyy-MM-dd" (as getDateStr()). */
    public static String getCurrentDateStr() {
        return getDateStr();
    }

    /** The day, "yyyy-MM-dd" (month 1-12). */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }

    /** The time of day, "HH:mm". */
    public static String formatHour(int hour, int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    /** The calendar's moment, "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTimeStr2(java.util.Calendar calendar) {
        return dateToString(calendar.getTime());
    }

    /** Whole days from the first moment to the second ("yyyy-MM-dd HH:mm:ss"), counted by their days. */
    public static int daysBetween(String start, String end) throws java.text.ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.ROOT);
        long from = format.parse(start.substring(0, 10)).getTime();
        long to = format.parse(end.substring(0, 10)).getTime();
        return (int) Math.round((to - from) / 86400000.0);
    }

    /** The time of day, "HH:mm" (as formatHour). */
    public static String formatTime(int hour, int minute) {
        return formatHour(hour, minute);
    }

    /** A calendar's date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String format(Calendar calendar) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT).format(calendar.getTime());
    }

    /** Now, "yyyy-MM-dd HH:mm:ss" (as getCurrentDateTime). */
    public static String getNowDateTime() {
        return getCurrentDateTime();
    }

    /** The time of day now, "HH:mm:ss". */
    public static String getNowTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Whether the first "yyyy-MM-dd HH:mm:ss" time is before the second; false when either is missing or unreadable. */
    public static boolean isBefore(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT);
            return format.parse(first).before(format.parse(second));
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** A date and time shown to the minute, "yyyy-MM-dd HH:mm"; null stays null. */
    public static String formatDateTime(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(date);
    }

    /** The day a product batch is numbered by: "yyyyMMdd". */
    public static final String BATCH_DATE_PATTERN = "yyyyMMdd";

    /** A calendar's day as a batch date, "yyyyMMdd". */
    public static String formatBatchDate(Calendar calendar) {
        return new SimpleDateFormat(BATCH_DATE_PATTERN, Locale.ROOT).format(calendar.getTime());
    }

    /** Today as a batch date, "yyyyMMdd". */
    public static String currentBatchDate() {
        return formatBatchDate(Calendar.getInstance());
    }

    /** The start of a batch date "yyyyMMdd"; null when the text is not one. */
    public static Date toDateTime(String batchDate) {
        return parseDate(batchDate, BATCH_DATE_PATTERN);
    }

    /** The day so many days from today (negative: before), "yyyy-MM-dd". */
    public static String dateOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    /** The start of a "yyyy-MM-dd" day in milliseconds; 0 when the text is not such a day. */
    public static long toMillis(String date) {
        Date parsed = parseDate(date, "yyyy-MM-dd");
        return parsed == null ? 0L : parsed.getTime();
    }

    /** The whole minutes from the time ("yyyy-MM-dd HH:mm:ss") to now; 0 for none. */
    public static long getElapsedMinutes(String dateTime) {
        long start = parseDateTime(dateTime);
        return start == 0 ? 0 : Math.max(0, (System.currentTimeMillis() - start) / 60000L);
    }

    /** The time of day ("HH:mm") of the time ("yyyy-MM-dd HH:mm:ss"). */
    public static String formatTime(String dateTime) {
        return formatDateTime(dateTime, "HH:mm");
    }

    /** The date as "yyyy.MM.dd" (style "DOT") or "yyyy-MM-dd" (any other style); null stays null. */
    public static String formatDate(Date date, String style) {
        return date == null ? null : new SimpleDateFormat("DOT".equals(style) ? "yyyy.MM.dd" : DATE_PATTERN, Locale.ROOT).format(date);
    }

    /** The day ("yyyy-MM-dd") of the time ("yyyy-MM-dd HH:mm:ss"). */
    public static String formatDate(String dateTime) {
        return formatDateTime(dateTime, DATE_PATTERN);
    }

    /** Whether the first "yyyy-MM-dd HH:mm:ss" time is the second or before it. */
    public static boolean isNotAfter(String first, String second) {
        return !isBefore(second, first);
    }

    /** The time a week before now, "yyyy-MM-dd HH:mm:ss". */
    public static String getWeekBeforeDateTime() {
        return addDays(getCurrentDateTime(), -7);
    }
}
