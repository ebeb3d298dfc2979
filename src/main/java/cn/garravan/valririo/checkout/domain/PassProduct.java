/*
 * Keeps a pass card as mutable fields, each with a plain getter and setter that checks nothing and
 * copies nothing. Unset long and int fields read 0, and every other field reads null until set.
 * Because the class is Serializable, serializing a card also serializes the item list and the
 * objects in it. clone gives a shallow copy, so the copy shares the item list and the end
 * timestamp with the original.
 */
package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;

/**
 * A member's pass product (count card) as the sale uses it: the card bought, the product it is used on,
 * the whole times left and its limits, and the uid of the member's card it is (CustomerApi.toPassProducts
 * makes it from the synced card).
 */
public class PassProduct implements Serializable, Cloneable {

    private long uid;
    private long customerPassProductUid;
    /**
     * This is boxed, so it can be null, unlike the long uids beside it, which start at 0.
     */
    private Long promotionRuleUid;
    private long productUid;
    private String productName;
    /**
     * This is a plain int, so a card never given a count reads as 0 times left rather than null.
     */
    private int availableTimes;
    /**
     * The limit type and limit times are boxed, so either may be null when no limit was set.
     */
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    /**
     * This is a plain int, so it is 0 until set.
     */
    private int enable;
    private String validStartTime;
    private String expireDate;
    /**
     * Timestamp is mutable, and the getter hands out this same object, so changing the returned
     * value changes the card, and any clone of it too.
     */
    private java.sql.Timestamp limitEndDateTime;
    private BigDecimal price;
    private BigDecimal actualTotalPrice;
    private String description;
    private Integer showInRshop;
    /**
     * The list is stored and returned as given, with no copy, so changes made through either
     * reference show up in both.
     */
    private List<SyncCustomerPassProductItem> customerPassProductItems;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public java.sql.Timestamp getLimitEndDateTime() {
        return limitEndDateTime;
    }

    public void setLimitEndDateTime(java.sql.Timestamp limitEndDateTime) {
        this.limitEndDateTime = limitEndDateTime;
    }

    /** The times a card bought of this pass product holds; for a member's card, the times it was bought with
     * (actualTotalTimes, what its paid price covers), the pay method it was bought by, and whether a refund
     * is limited to its times left (timeLimitable 1). */
    private Integer times;
    private Integer actualTotalTimes;
    private String payMethod;
    private Integer timeLimitable;

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Integer getActualTotalTimes() {
        return actualTotalTimes;
    }

    public void setActualTotalTimes(Integer actualTotalTimes) {
        this.actualTotalTimes = actualTotalTimes;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public void setTimeLimitable(Integer timeLimitable) {
        this.timeLimitable = timeLimitable;
    }

    /**
     * Object.clone copies each field value, so a copy can change its own primitives and reassign
     * its Strings and BigDecimals without touching the original. To stop sharing the item list or
     * the timestamp, set new ones on the copy.
     */
    @Override
    public PassProduct clone() {
        try {
            return (PassProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable and Object.clone
            // therefore never throws here. The AssertionError marks that case as impossible.
            throw new AssertionError(e);
        }
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getActualTotalPrice() {
        return actualTotalPrice;
    }

    public void setActualTotalPrice(BigDecimal actualTotalPrice) {
        this.actualTotalPrice = actualTotalPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getShowInRshop() {
        return showInRshop;
    }

    public void setShowInRshop(Integer showInRshop) {
        this.showInRshop = showInRshop;
    }

    /**
     * This returns the stored list itself, or null when none was set, so callers must check for
     * null before iterating.
     */
    public List<SyncCustomerPassProductItem> getCustomerPassProductItems() {
        return customerPassProductItems;
    }

    public void setCustomerPassProductItems(List<SyncCustomerPassProductItem> customerPassProductItems) {
        this.customerPassProductItems = customerPassProductItems;
    }
}
