package cn.garravan.valririo.checkout.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatetimeUtil {

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A date as "yyyy-MM-dd"; null stays null. */
    public static String parseDateToDateString(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** A "yyyy-MM-dd" date read back; null when the text is missing or not such a date. */
    public static Date parseDateStringToDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
