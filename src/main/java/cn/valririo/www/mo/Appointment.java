/*
 * Holds one appointment as the service sends it: ids, store names, times as text, money as
 * BigDecimal, status codes, and nested lists of payments, products, balance logs and coupon logs.
 * Every field has a plain getter and setter, and the class computes nothing, so totals, statuses
 * and lists stay exactly as set. BalanceLog.balanceLog2AppointmentPayment copies a log's pay
 * method, amount and local order number into an AppointmentPayment, the kind of entry the payments
 * list holds.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.AppointmentPayment;

import java.io.Serializable;
import java.util.List;

/**
 * A customer's appointment (booking) made with an order, and what was paid for it.
 */
public class Appointment implements Serializable {
    /**
     * uid and orderId are primitive longs that read 0 when absent.
     */
    private long uid;
    private long orderId;
    /**
     * May be null; the getter returns the stored list, not a copy.
     */
    private List<AppointmentPayment> payments;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public List<AppointmentPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<AppointmentPayment> payments) {
        this.payments = payments;
    }

    /**
     * The store that took it (userId) and the stores it is picked up at and made in, with their names as the
     * list shows them; when it was made and when it is taken (beginDateTime); the service's number and the
     * customer's; the amounts: prepaid, still to pay, the prepayment asked for, the whole; the status
     * (-1 cancelled, 0 waiting to be taken, 1 taken); the customer; the products; taken at the store (pickupType 1)
     * or delivered (2).
     */
    private long userId;
    /**
     * storeName, pickupStoreName and produceStoreName are display names kept beside the ids;
     * nothing here keeps a name in step with its id.
     */
    private String storeName;
    /**
     * Boxed, so null can mean no pickup store was given, unlike userId, which reads 0 when unset.
     */
    private Long pickupStoreId;
    private String pickupStoreName;
    /**
     * An Integer where the other store ids are long; null here means no production store was
     * given.
     */
    private Integer produceStoreId;
    private String produceStoreName;
    /**
     * Both times stay strings; nothing here parses, orders or compares them.
     */
    private String createdDatetime;
    private String beginDateTime;
    /**
     * sysAppointmentNo and appointmentNo are independent strings with no format check.
     */
    private String sysAppointmentNo;
    private String appointmentNo;
    /**
     * The four amounts are stored separately and never checked against each other: with
     * appointAmount 100 and prepayAount 30, restAmount keeps whatever was set rather than becoming
     * 70.
     */
    private java.math.BigDecimal prepayAount;
    private java.math.BigDecimal restAmount;
    private java.math.BigDecimal requirePrepayAmount;
    private java.math.BigDecimal appointAmount;
    /**
     * An unset status reads 0, which the codes above read as waiting to be taken.
     */
    private int status;
    private String customerName;
    private String customerTel;
    /**
     * Each AppointmentProduct keeps its own unit price and discount; the appointment's amounts are
     * not derived from them.
     */
    private List<AppointmentProduct> products;
    /**
     * Defaults to 0, which is neither 1 (store) nor 2 (delivery), so an unset type matches no
     * pickup kind.
     */
    private int pickupType;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getPickupStoreId() {
        return pickupStoreId;
    }

    public void setPickupStoreId(Long pickupStoreId) {
        this.pickupStoreId = pickupStoreId;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public Integer getProduceStoreId() {
        return produceStoreId;
    }

    public void setProduceStoreId(Integer produceStoreId) {
        this.produceStoreId = produceStoreId;
    }

    public String getProduceStoreName() {
        return produceStoreName;
    }

    public void setProduceStoreName(String produceStoreName) {
        this.produceStoreName = produceStoreName;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public java.math.BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public void setPrepayAount(java.math.BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }

    public java.math.BigDecimal getRestAmount() {
        return restAmount;
    }

    public void setRestAmount(java.math.BigDecimal restAmount) {
        this.restAmount = restAmount;
    }

    public java.math.BigDecimal getRequirePrepayAmount() {
        return requirePrepayAmount;
    }

    public void setRequirePrepayAmount(java.math.BigDecimal requirePrepayAmount) {
        this.requirePrepayAmount = requirePrepayAmount;
    }

    public java.math.BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(java.math.BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public List<AppointmentProduct> getProducts() {
        return products;
    }

    public void setProducts(List<AppointmentProduct> products) {
        this.products = products;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }
    /**
     * BalanceLog has a field of the same name, which balanceLog2AppointmentPayment copies into the
     * payment it builds; nothing here ties the values together.
     */
    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    /** When it ends, the delivery address, the guider it is booked with (uid), remarks, its discount, its balance changes and the coupons used on it. */
    private String endDateTime;
    private String customerAddress;
    /**
     * A primitive uid, so an unset guider uid reads 0.
     */
    private long beReservedorUid;
    private String remarks;
    /**
     * Kept apart from each product's appointDiscount; this class does not sum the product
     * discounts into it.
     */
    private java.math.BigDecimal appointDiscount;
    /**
     * BalanceLog marks a prepayment with operateType 4; this class neither filters entries by
     * operateType nor converts them into payments.
     */
    private List<BalanceLog> balanceLogs;
    /**
     * May be null like the other lists, and the getter returns the stored list itself.
     */
    private List<PromotionCouponCodeUseByAppointmentLog> promotionCouponCodeUseByAppointmentLogs;

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public void setBeReservedorUid(long beReservedorUid) {
        this.beReservedorUid = beReservedorUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public java.math.BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public void setAppointDiscount(java.math.BigDecimal appointDiscount) {
        this.appointDiscount = appointDiscount;
    }

    public List<BalanceLog> getBalanceLogs() {
        return balanceLogs;
    }

    public void setBalanceLogs(List<BalanceLog> balanceLogs) {
        this.balanceLogs = balanceLogs;
    }

    public List<PromotionCouponCodeUseByAppointmentLog> getPromotionCouponCodeUseByAppointmentLogs() {
        return promotionCouponCodeUseByAppointmentLogs;
    }

    public void setPromotionCouponCodeUseByAppointmentLogs(List<PromotionCouponCodeUseByAppointmentLog> promotionCouponCodeUseByAppointmentLogs) {
        this.promotionCouponCodeUseByAppointmentLogs = promotionCouponCodeUseByAppointmentLogs;
    }
}
