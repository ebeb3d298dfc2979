package cn.valririo.www.vo;

import java.io.Serializable;

/** A promotion coupon: its uid, code and name, and the pay method code it is counted under. */
public class SdkPromotionCoupon implements Serializable {
    private long uid;
    private String name;
    private int code;
    private String promotionCouponCode;
    /** What the code the customer showed tells: who made it (a member's own coupon: its uid). */
    private SimpleCodeInfo simpleCodeInfo;
    /** The promotion's period ("yyyy-MM-dd HH:mm:ss.0") and the daily window it can be used in ("HH:mm:ss"; null: all day). */
    private String startDate;
    private String endDate;
    private String avaliableBeginTime;
    private String avaliableEndTime;
    /** What the coupon gives, as the shop wrote it. */
    private String description;
    /** A coupon the shop gives out under its own code (enableCustomCode 1): that code and its category. */
    private int enableCustomCode;
    private String customCode;
    private long customCodeCategoryUid;
    /** How many of the coupon one sale may use. */
    private int avaliableQuantity = 1;
    /** How often a member may use the coupon (0: no limit) and how often this member has. */
    private int usageLimitTimes;
    private int customerAlreadyUsedCodeCount;
    /** 1: only the cashiers of assignCashierUids (comma separated) may take the coupon. */
    private int assignCashier;
    private String assignCashierUids;

    public static class SimpleCodeInfo implements Serializable {
        private Long createdByCustomerUid;
        /** Where the code comes from (a platform's coupon, see DecimalUtil.isDouyinSource); null: the shop's own. */
        private Integer sourceType;

        public Long getCreatedByCustomerUid() {
            return createdByCustomerUid;
        }

        public void setCreatedByCustomerUid(Long createdByCustomerUid) {
            this.createdByCustomerUid = createdByCustomerUid;
        }

        public Integer getSourceType() {
            return sourceType;
        }

        public void setSourceType(Integer sourceType) {
            this.sourceType = sourceType;
        }
    }

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getPromotionCouponCode() { return promotionCouponCode; }
    public void setPromotionCouponCode(String promotionCouponCode) { this.promotionCouponCode = promotionCouponCode; }
    public SimpleCodeInfo getSimpleCodeInfo() { return simpleCodeInfo; }
    public void setSimpleCodeInfo(SimpleCodeInfo simpleCodeInfo) { this.simpleCodeInfo = simpleCodeInfo; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getAvaliableBeginTime() { return avaliableBeginTime; }
    public void setAvaliableBeginTime(String avaliableBeginTime) { this.avaliableBeginTime = avaliableBeginTime; }
    public String getAvaliableEndTime() { return avaliableEndTime; }
    public void setAvaliableEndTime(String avaliableEndTime) { this.avaliableEndTime = avaliableEndTime; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getEnableCustomCode() { return enableCustomCode; }
    public String getCustomCode() { return customCode; }
    public long getCustomCodeCategoryUid() { return customCodeCategoryUid; }
    public int getAvaliableQuantity() { return avaliableQuantity; }
    public int getUsageLimitTimes() { return usageLimitTimes; }
    public int getCustomerAlreadyUsedCodeCount() { return customerAlreadyUsedCodeCount; }
    public int getAssignCashier() { return assignCashier; }
    public String getAssignCashierUids() { return assignCashierUids; }

    /** What the coupon took off the sale it was used on. */
    private java.math.BigDecimal discountMoney;

    public java.math.BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(java.math.BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }
}
