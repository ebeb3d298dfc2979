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
}
