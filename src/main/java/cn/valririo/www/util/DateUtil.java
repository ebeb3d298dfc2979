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
}
