/*
 * Holds a stock-taking template's name and counting rules, and isEffectiveTime decides from them
 * whether counting is allowed now. The check goes in two stages: first a day test, used only for
 * week-day or month-day types with a non-blank option list, then a time-of-day window test that
 * applies to every timed type. Each call reads the clock afresh through Calendar.getInstance, in
 * the default time zone.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.sql.Time;
import java.util.Calendar;

/**
 * A stock-taking template (table stocktakingtemplate).
 */
public class SyncStockTakingTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private String name;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** When the template may be counted: null or 0 any time, 1 daily, 2 on week days, 3 on month days. */
    private Integer execTimeType;
    /** Week days ("1,3,5", 0 Sunday) or month days ("1,15,32", 32 the last day), by execTimeType. */
    private String weekDayOptions;
    /**
     * The window bounds are compared as text through Time.toString, which gives zero-padded
     * "HH:mm:ss"; either bound may be null, which leaves that side open.
     */
    private Time hourMinuteBegin;
    private Time hourMinuteEnd;
    /** 1: stock documents not yet confirmed must be checked before counting. */
    private Integer isNoFinishSfAllowTaking;
    /** The product column the list is sorted by. */
    private String productOrderBy;

    public Integer getExecTimeType() {
        return execTimeType;
    }

    public void setExecTimeType(Integer execTimeType) {
        this.execTimeType = execTimeType;
    }

    public String getWeekDayOptions() {
        return weekDayOptions;
    }

    public void setWeekDayOptions(String weekDayOptions) {
        this.weekDayOptions = weekDayOptions;
    }

    public Time getHourMinuteBegin() {
        return hourMinuteBegin;
    }

    public void setHourMinuteBegin(Time hourMinuteBegin) {
        this.hourMinuteBegin = hourMinuteBegin;
    }

    public Time getHourMinuteEnd() {
        return hourMinuteEnd;
    }

    public void setHourMinuteEnd(Time hourMinuteEnd) {
        this.hourMinuteEnd = hourMinuteEnd;
    }

    public Integer getIsNoFinishSfAllowTaking() {
        return isNoFinishSfAllowTaking;
    }

    public void setIsNoFinishSfAllowTaking(Integer isNoFinishSfAllowTaking) {
        this.isNoFinishSfAllowTaking = isNoFinishSfAllowTaking;
    }

    public String getProductOrderBy() {
        return productOrderBy;
    }

    public void setProductOrderBy(String productOrderBy) {
        this.productOrderBy = productOrderBy;
    }

    /** Whether the template may be counted now: on one of its days and within its hours. */
    public boolean isEffectiveTime() {
        // No type or type 0 skips both tests, even if hours are set.
        if (execTimeType == null || execTimeType == 0) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        // Only type 2 or 3 with a non-blank option list tests the day; type 1, other types, or an
        // empty option list go straight to the hours.
        if ((execTimeType == 2 || execTimeType == 3) && weekDayOptions != null && !weekDayOptions.trim().isEmpty()) {
            String today;
            if (execTimeType == 2) {
                // Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 gives the
                // 0-for-Sunday scale of the options.
                today = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1);
            } else {
                today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
            }
            // Worked out for both day types, though only type 3 uses it.
            boolean lastDay = now.get(Calendar.DAY_OF_MONTH) == now.getActualMaximum(Calendar.DAY_OF_MONTH);
            boolean found = false;
            // Entries are trimmed, so "1, 15" matches like "1,15"; a match on any entry is enough.
            for (String day : weekDayOptions.split(",")) {
                String d = day.trim();
                // Month example: on April 30, the last day, options "1,15,32" give today "30",
                // which matches no entry, but lastDay with "32" does, so counting is allowed.
                if (d.equals(today) || (execTimeType == 3 && lastDay && d.equals("32"))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        // Zero padding makes text order equal time order: "08:59:59" sorts before "09:00:00".
        String time = String.format("%02d:%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        // Strictly earlier than the begin bound fails; equal to it passes, so the begin bound is
        // inclusive.
        if (hourMinuteBegin != null && time.compareTo(hourMinuteBegin.toString()) < 0) {
            return false;
        }
        // The end bound is inclusive too: at exactly 18:00:00 with an end of 18:00:00 the result
        // is true.
        return hourMinuteEnd == null || time.compareTo(hourMinuteEnd.toString()) <= 0;
    }
}
