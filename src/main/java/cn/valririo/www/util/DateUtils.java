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
}
