/*
 * Holds one online order as a serializable bean: its number, state, pickup sequence, times,
 * delivery kind and logistics order, then the customer, payment and money amounts. The two state
 * helpers read the nullable state, and a null state counts as neither accepted nor completed.
 * Equality and hashing use only orderNo, so copies of an order that differ in id or any other
 * field still match in sets and maps.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.Date;

/**
 * An online order (ProductOrderAndItems is one with its lines). id is the row of the device's web-order
 * table; two orders are the same order when their numbers are.
 */
public class Productorder implements Serializable {
    /** The logistics platforms an order can be delivered by. */
    public enum LogisticsPlatform {
        ShunFeng, ShanSong, FengNiao, FengNiaoPaoTui, FengNiaoKA
    }

    /**
     * Boxed, so it stays null until a caller sets it; equals and hashCode ignore it.
     */
    private Long id;
    private String orderNo;
    /**
     * Boxed and nullable; isOrderComplete treats 1 as the new state and isVerificationComplete
     * treats 4 as completed.
     */
    private Integer state;
    private String daySeq;
    private Date datetime;
    private String customerNumber;
    /** 0 delivery by the shop, 1 self pickup, 3 by a logistics platform, 4 by the platform's rider. */
    private Integer deliveryType;
    private Date deliveryTime;
    private Date reservationTime;
    /** 1 when the platform has downgraded the order (it cannot be checked out in a batch). */
    private int downgraded;
    private String comment;
    /**
     * Primitive long and int, so both read 0 until set.
     */
    private long logisticsOrderUid;
    private int logisticsOrderType;
    /**
     * Plain text; nothing here ties its value to the LogisticsPlatform constants.
     */
    private String logisticsPlatform;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Date getReservationTime() {
        return reservationTime;
    }

    public int getDowngraded() {
        return downgraded;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public void setLogisticsOrderUid(long logisticsOrderUid) {
        this.logisticsOrderUid = logisticsOrderUid;
    }

    public int getLogisticsOrderType() {
        return logisticsOrderType;
    }

    public void setLogisticsOrderType(int logisticsOrderType) {
        this.logisticsOrderType = logisticsOrderType;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    // ---- who ordered, how it is paid, its amounts
    private String webOrderNo;
    /**
     * The customer fields are plain strings with no checks; any of them may be null.
     */
    private String customerName;
    private String customerTel;
    private String customerAddress;
    private String paymentMethod;
    private Integer payMethodCode;
    /**
     * The money amounts are BigDecimal with no default, so each reads null until set; callers that
     * add them must handle that.
     */
    private java.math.BigDecimal totalAmount;
    private java.math.BigDecimal taxFee;
    private java.math.BigDecimal shippingFee;
    private java.math.BigDecimal packageFee;
    private java.math.BigDecimal totalProfit;
    /**
     * Primitive, so an order without a source reads 0.
     */
    private int sourceType;

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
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

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public java.math.BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(java.math.BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public java.math.BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(java.math.BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public java.math.BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(java.math.BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public java.math.BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(java.math.BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public java.math.BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(java.math.BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** Accepted already (past the new state). */
    public boolean isOrderComplete() {
        // The null check runs first, so a null state returns false instead of failing on unboxing;
        // state != 1 unboxes and compares values. For example, state 2 gives true, 1 gives false
        // and null gives false.
        return state != null && state != 1;
    }

    /** Completed: verified (or checked out) already. */
    public boolean isVerificationComplete() {
        // The state is unboxed before the comparison, so any Integer holding 4 matches; for
        // example, 4 gives true, while 3 or null give false.
        return state != null && state == 4;
    }

    @Override
    public boolean equals(Object o) {
        // A null o fails instanceof and yields false, and subclasses pass the instanceof test. An
        // instance whose orderNo is null returns false here, so it matches no order by number.
        return o instanceof Productorder && orderNo != null && orderNo.equals(((Productorder) o).orderNo);
    }

    @Override
    public int hashCode() {
        // Orders that are equal share an orderNo, so they get the same hash; a null number hashes
        // to 0.
        return orderNo == null ? 0 : orderNo.hashCode();
    }
}
