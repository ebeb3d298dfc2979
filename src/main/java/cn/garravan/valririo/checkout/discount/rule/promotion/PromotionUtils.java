package cn.garravan.valririo.checkout.discount.rule.promotion;

import java.util.Calendar;
import java.util.Date;

/**
 * Time rules of promotions, recharge and exchange rules. A rule's times are a cron expression
 * (seconds minutes hours day-of-month month day-of-week [year]; "*" or "?" any, lists "1,3",
 * ranges "9-18", steps "0/15"; day-of-week 1 is Sunday as in Quartz).
 */
public class PromotionUtils {

    /**
     * Whether a rule with this cron expression may be used at the time. No expression: always.
     * The two other limits (start and end of the day, "HH:mm:ss") are left out when null.
     */
    public static boolean canUseRuleAtTheTime(Date time, String cronExpression, String startTime, String endTime) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        if (startTime != null || endTime != null) {
            String hms = String.format(java.util.Locale.ROOT, "%02d:%02d:%02d",
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            if (startTime != null && hms.compareTo(startTime) < 0) {
                return false;
            }
            if (endTime != null && hms.compareTo(endTime) > 0) {
                return false;
            }
        }
        if (cronExpression == null || cronExpression.trim().isEmpty()) {
            return true;
        }
        String[] f = cronExpression.trim().split("\\s+");
        if (f.length < 6) {
            return true;
        }
        int[] values = {c.get(Calendar.SECOND), c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_WEEK)};
        for (int i = 0; i < 6; i++) {
            String field = i >= 3 ? f[i].replaceAll("(?<=^|,)[*?]/", "1/") : f[i];
            if (!matches(field, values[i])) {
                return false;
            }
        }
        return f.length < 7 || matches(f[6], c.get(Calendar.YEAR));
    }

    /** As above for a time written "yyyy-MM-dd HH:mm:ss"; a time that cannot be read passes. */
    public static boolean canUseRuleAtTheTime(String datetime, String cronExpression, String startTime, String endTime) {
        try {
            Date time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).parse(datetime);
            return canUseRuleAtTheTime(time, cronExpression, startTime, endTime);
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    private static boolean matches(String field, int value) {
        for (String part : field.split(",")) {
            String range = part;
            int step = 1;
            int slash = part.indexOf('/');
            if (slash >= 0) {
                range = part.substring(0, slash);
                step = Integer.parseInt(part.substring(slash + 1));
            }
            int from;
            int to;
            if (range.equals("*") || range.equals("?")) {
                from = 0;
                to = Integer.MAX_VALUE;
            } else if (range.contains("-")) {
                from = Integer.parseInt(range.substring(0, range.indexOf('-')));
                to = Integer.parseInt(range.substring(range.indexOf('-') + 1));
            } else {
                from = Integer.parseInt(range);
                to = slash >= 0 ? Integer.MAX_VALUE : from;
            }
            if (value >= from && value <= to && (value - from) % step == 0) {
                return true;
            }
        }
        return false;
    }
}
