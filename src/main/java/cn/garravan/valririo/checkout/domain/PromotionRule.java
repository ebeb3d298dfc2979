package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;

/**
 * A promotion the shop set up (synced table promotionrule): its name, whether it is on, the
 * period it runs in ("yyyy-MM-dd HH:mm:ss", either end may be open) and the times of that period
 * it applies at (a cron expression, none: all day). Its products and their promotion prices are
 * the rows of promotionitem.
 */
public class PromotionRule implements Serializable {
    private long uid;
    private String name;
    private int enable;
    private String startDateTime;
    private String endDateTime;
    private String cronExpression;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }
}
