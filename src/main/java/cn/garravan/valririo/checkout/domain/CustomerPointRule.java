package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;

/**
 * The shop's rule for members' points: whether points may pay (exchange) and how
 * (pointExchangeType), and the days points may be used on (enableLimitDate 1: only the days of
 * limitDate, read by limitDateType: 1 "start~end", 2 and 3 lists of day numbers).
 */
public class CustomerPointRule implements Serializable {

    private long uid;
    /** The money points may pay at most in one sale (zero: points pay no money). */
    private java.math.BigDecimal pointExchangeAmount = java.math.BigDecimal.ZERO;
    /** The account (shop) the rule belongs to. */
    private long userId;
    private Integer enablePointExchange;
    private Integer pointExchangeType;
    private Integer enableLimitDate;
    private Integer limitDateType;
    private String limitDate;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getEnablePointExchange() {
        return enablePointExchange;
    }

    public void setEnablePointExchange(Integer enablePointExchange) {
        this.enablePointExchange = enablePointExchange;
    }

    public Integer getPointExchangeType() {
        return pointExchangeType;
    }

    public void setPointExchangeType(Integer pointExchangeType) {
        this.pointExchangeType = pointExchangeType;
    }

    public Integer getEnableLimitDate() {
        return enableLimitDate;
    }

    public void setEnableLimitDate(Integer enableLimitDate) {
        this.enableLimitDate = enableLimitDate;
    }

    public Integer getLimitDateType() {
        return limitDateType;
    }

    public void setLimitDateType(Integer limitDateType) {
        this.limitDateType = limitDateType;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public long getUserId() {
        return userId;
    }

    public java.math.BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }
}
