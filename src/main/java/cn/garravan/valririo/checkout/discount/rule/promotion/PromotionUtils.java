package cn.garravan.valririo.checkout.discount.rule.promotion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * When a rule may be used: inside its start and end (either may be open) and at a time its cron
 * expression ("second minute hour day-of-month month day-of-week [year]", with *, ?, lists a,b,
 * ranges a-b and steps x/n; day-of-week 1 is Sunday) matches. No cron expression: any time.
 */
public final class PromotionUtils {
    private PromotionUtils() {
    }

    /** datetime as "yyyy-MM-dd HH:mm:ss"; start and end likewise or null. */
    public static boolean canUseRuleAtTheTime(String datetime, String cronExpression, String startDatetime, String endDatetime) {
        return canUseRuleAtTheTime(parse(datetime), cronExpression, parse(startDatetime), parse(endDatetime));
    }

    public static boolean canUseRuleAtTheTime(Date datetime, String cronExpression, Date startDatetime, Date endDatetime) {
        if (datetime == null) {
            return false;
        }
        if (startDatetime != null && datetime.before(startDatetime)) {
            return false;
        }
        if (endDatetime != null && datetime.after(endDatetime)) {
            return false;
        }
        if (cronExpression == null || cronExpression.trim().isEmpty()) {
            return true;
        }
        String[] fields = cronExpression.trim().split("\\s+");
        if (fields.length < 6) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(datetime);
        int[] values = {c.get(Calendar.SECOND), c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.YEAR)};
        for (int i = 0; i < fields.length && i < values.length; i++) {
            if (!matches(fields[i], values[i])) {
                return false;
            }
        }
        return true;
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
                if (slash < 0) {
                    return true;
                }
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

    private static Date parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
