/*
 * Holds one member's pass product as sent: the card, its product, the times left, use limits,
 * validity dates as text, prices, and the per-product allowances in customerPassProductItems.
 * Nothing is computed or checked here; every value is stored and returned exactly as set, so its
 * meaning is up to the code that reads it.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A pass product (count card) a member owns, as the service sends it with the member's attached info.
 */
public class SyncCustomerPassProduct implements Serializable {

    private long uid;
    private long customerUid;
    /**
     * Boxed, so it may be null; assigning it to a long unboxes it and throws NullPointerException
     * on null.
     */
    private Long promotionRuleUid;
    private long productUid;
    private String productName;
    /**
     * Decimal, so partial counts can be held; compare with compareTo, because equals also weighs
     * scale (2.0 and 2.00 are not equal).
     */
    private BigDecimal availableTimes;
    /**
     * Both limit fields are boxed Integers and read null when unset, which is distinct from 0.
     */
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int enable;
    /**
     * All three dates stay as strings and are not parsed here; any before-or-after test needs the
     * reader to parse them in the sender's format.
     */
    private String validStartTime;
    private String expireDate;
    private String limitEndDateTime;
    /**
     * The list price and the paid total are kept apart; no relation between them is enforced here.
     */
    private BigDecimal price;
    private BigDecimal actualTotalPrice;
    private String description;
    private Integer showInRshop;
    /**
     * May be null until set; the setter keeps the caller's list itself and the getter returns it,
     * so changes made through either reference show in this object.
     */
    private List<SyncCustomerPassProductItem> customerPassProductItems;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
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

    public BigDecimal getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(BigDecimal availableTimes) {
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

    public String getLimitEndDateTime() {
        return limitEndDateTime;
    }

    public void setLimitEndDateTime(String limitEndDateTime) {
        this.limitEndDateTime = limitEndDateTime;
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

    public List<SyncCustomerPassProductItem> getCustomerPassProductItems() {
        return customerPassProductItems;
    }

    public void setCustomerPassProductItems(List<SyncCustomerPassProductItem> customerPassProductItems) {
        this.customerPassProductItems = customerPassProductItems;
    }

    /** The shop's pass product the card was bought of, who sold it (charge user, cashier), when and by which
     * pay method; the times it was bought with (what its paid price covers); refunds limited to the times left
     * (timeLimitable 1). */
    private long passProductUid;
    private int chargeUserId;
    private long cashierUid;
    /**
     * Date is mutable and is stored as given, so a caller changing it afterwards changes this
     * record.
     */
    private java.util.Date buyDate;
    private String payMethod;
    /**
     * An Integer while availableTimes is a BigDecimal; comparing them needs a conversion such as
     * BigDecimal.valueOf(actualTotalTimes), which throws on null.
     */
    private Integer actualTotalTimes;
    /**
     * Boxed, so null is distinct from 0; a test for 1 written as
     * Integer.valueOf(1).equals(timeLimitable) avoids unboxing a null.
     */
    private Integer timeLimitable;

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public void setChargeUserId(int chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setBuyDate(java.util.Date buyDate) {
        this.buyDate = buyDate;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getActualTotalTimes() {
        return actualTotalTimes;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }
}
