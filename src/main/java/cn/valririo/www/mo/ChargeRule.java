/*
 * A serializable bean for one recharge rule, with a getter and setter for each field and no logic
 * of its own. Any check of the threshold, dates, times or pay methods happens in the code that
 * reads it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A recharge rule of the store (table chargerule): recharging at least requireAmount gives
 * giftAmount (giftType 0 money, 1 a shopping card of the named rule, 4 mixed items, 5 pass
 * products), between startDate and expiredDate, at the times cronExpression allows, paid by the
 * listed pay method codes (paymethods, comma-separated; empty: any).
 */
public class ChargeRule implements Serializable {
    /**
     * A primitive long, so a rule whose uid was never set holds 0 rather than null.
     */
    private long uid;
    /**
     * BigDecimal keeps the money threshold exact; it is null until set, so guard it before
     * comparing.
     */
    private BigDecimal requireAmount;
    private BigDecimal giftAmount;
    /**
     * Boxed, so an unset gift type stays null and is not mistaken for 0, which means money.
     */
    private Integer giftType;
    private String giftShoppingCardRuleName;
    /**
     * Kept as one raw comma-separated string; splitting it and matching a pay method code are left
     * to the reader.
     */
    private String paymethods;
    /**
     * The allowed times are stored as the raw expression string; nothing here parses it.
     */
    private String cronExpression;
    /**
     * A primitive long, so an unset category reads as 0.
     */
    private long customerCategoryUid;
    /**
     * Both dates are plain strings; their format and the range check are left to callers.
     */
    private String startDate;
    private String expiredDate;
    /**
     * An int flag rather than a boolean, so it reads 0 when never set.
     */
    private int enable;
    /**
     * Boxed like giftType, so an unset charge type is null.
     */
    private Integer chargeType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public String getGiftShoppingCardRuleName() {
        return giftShoppingCardRuleName;
    }

    public void setGiftShoppingCardRuleName(String giftShoppingCardRuleName) {
        this.giftShoppingCardRuleName = giftShoppingCardRuleName;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Returns null when no charge type was set, so check for null or compare with equals rather
     * than unboxing it.
     */
    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }
}
