package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A synced rule for exchanging member points: the points it takes, when it may be used (a cron expression) and the times it may not;
 * its gift (giftType 0: the product giftUid, 1: the coupon giftUid), the cash it takes beside the points, its dates and its limits
 * (maxQuantity in all, of which exchangedQuantity are gone; exchangePersonLimit a member, 0: none).
 */
public class SyncCustomerPointExchangeRule implements java.io.Serializable {
    private long uid;
    private String name;
    private BigDecimal pointToExchange;
    private String cronExpression;
    private String excludeDateTime;
    private Integer enable;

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

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    private long userId;
    private int giftType;
    private long giftUid;
    private BigDecimal amountToExchange;
    private String startDate;
    private String endDate;
    private int maxQuantity;
    private int exchangedQuantity;
    private int exchangePersonLimit;

    public long getUserId() {
        return userId;
    }

    public int getGiftType() {
        return giftType;
    }

    public long getGiftUid() {
        return giftUid;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public int getExchangedQuantity() {
        return exchangedQuantity;
    }

    public int getExchangePersonLimit() {
        return exchangePersonLimit;
    }
}
