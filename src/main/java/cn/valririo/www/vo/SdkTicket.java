/*
 * Carries one sale ticket: its cashier and customer, time, discount, status flags, amounts, fees,
 * payment method, discount details and delivery type. The uid is given once through the
 * constructor and has no setter, so a ticket keeps the uid it was built with. Status flags are
 * primitive ints that read 0 when unset, while the amounts are BigDecimal fields that stay null
 * until set; getRounding alone turns null into zero.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A sale ticket: who sold it to whom, when, its amounts and how it was paid. */
public class SdkTicket implements Serializable {
    private long uid;
    private SdkCashier sdkCashier;
    private SdkCustomer sdkCustomer;
    private String datetime;
    private java.math.BigDecimal discount;
    /**
     * locked, refund and reversed are int flags that read 0 until set.
     */
    private int locked;
    private int refund;
    private int reversed;
    private String webOrderNo;
    /**
     * totalAmount, totalProfit, taxFee and serviceFee are returned as stored, so each may be null,
     * and callers adding them must check first.
     */
    private java.math.BigDecimal totalAmount;
    private java.math.BigDecimal rounding;
    private java.math.BigDecimal totalProfit;
    private int spendOutStore;
    private String sn;
    private java.math.BigDecimal taxFee;
    private java.math.BigDecimal serviceFee;
    private String payMethod;

    /**
     * The only constructor requires the uid, so a ticket cannot be built without one.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public java.math.BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(java.math.BigDecimal discount) {
        this.discount = discount;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public java.math.BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(java.math.BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /** The rounding of the total; zero when there was none. */
    public java.math.BigDecimal getRounding() {
        // Substitutes zero for a missing rounding so callers can add it in directly: a ticket of
        // 12.00 with no rounding sums to 12.00 + 0 = 12.00 instead of throwing on null.
        return rounding != null ? rounding : java.math.BigDecimal.ZERO;
    }

    public void setRounding(java.math.BigDecimal rounding) {
        this.rounding = rounding;
    }

    public java.math.BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(java.math.BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public int getSpendOutStore() {
        return spendOutStore;
    }

    public void setSpendOutStore(int spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public java.math.BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(java.math.BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public java.math.BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(java.math.BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    private BigDecimal gratuity;

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }
    /**
     * Boxed, so null tells a ticket with no recorded guest count apart from one with 0 guests.
     */
    private Integer peopleNum;

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }
    /**
     * shippingFee, like gratuity, is null when unset; only rounding has a zero default.
     */
    private BigDecimal shippingFee;

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    /**
     * The stored list is returned as is, so a caller that adds to it changes this ticket's
     * discount details; it is null until set.
     */
    private java.util.List<cn.valririo.www.mo.SdkDiscountDetail> discountDetails;

    public java.util.List<cn.valririo.www.mo.SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(java.util.List<cn.valririo.www.mo.SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }
    private SdkTicketDeliveryType sdkTicketDeliveryType;

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }
}
