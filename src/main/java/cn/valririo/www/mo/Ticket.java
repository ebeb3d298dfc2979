/*
 * Gathers what printing or sending a finished sale needs: the SdkTicket, its amounts, points,
 * payments, guiders and order-source details, and its links to tables, appointments and
 * self-service orders. Most fields are plain mutable properties filled through setters after
 * construction. The short constructor sets only the sn and total. The long one takes the sn from
 * the SdkTicket and also sets the paid amount, change, points, print count and mark number.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * A sale as it is printed: the ticket, what it came to, what was paid and the change, the member's points,
 * and how it was paid.
 */
public class Ticket implements Serializable {
    /**
     * Null when the short constructor was used; only the long constructor sets it.
     */
    private SdkTicket sdkTicket;
    /**
     * Set from sdkTicket.getSn() in the long constructor, so it matches the ticket at creation but
     * does not follow later changes to the ticket's sn.
     */
    private String sn;
    private BigDecimal totalAmount;
    /**
     * Has no getter or setter; only the long constructor sets it.
     */
    private BigDecimal paidAmount;
    /**
     * Set by the long constructor or by setCustomerPoint; there is no getter.
     */
    private BigDecimal customerPoint;
    /** Copies to print, and the mark number (-999: none). */
    private int printCount;
    /**
     * Neither printCount nor markNo has a getter or setter, so only the long constructor sets
     * them.
     */
    private int markNo;
    private String paymentMethod;
    private List<SdkTicketPayment> sdkTicketpayments;
    private BigDecimal customerRewardPoint;
    private String remark;
    private String orderSourceSn;
    private SdkGuider sdkGuider;

    /**
     * The short constructor leaves sdkTicket and every other field unset: objects are null, ints
     * are 0, and changeMoney is ZERO from its initializer.
     */
    public Ticket(String sn, BigDecimal totalAmount) {
        this.sn = sn;
        this.totalAmount = totalAmount;
    }

    public Ticket(SdkTicket sdkTicket, BigDecimal totalAmount, BigDecimal paidAmount, BigDecimal changeAmount,
                  BigDecimal customerPoint, int printCount, int markNo) {
        // Delegates to the short constructor, so sdkTicket must not be null or this call throws
        // NullPointerException before any field is set.
        this(sdkTicket.getSn(), totalAmount);
        this.sdkTicket = sdkTicket;
        this.paidAmount = paidAmount;
        // Overwrites the ZERO initializer of changeMoney, which has already run by this point, so
        // a null changeAmount leaves changeMoney null.
        this.changeMoney = changeAmount;
        this.customerPoint = customerPoint;
        this.printCount = printCount;
        this.markNo = markNo;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public String getSn() {
        return sn;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    /**
     * An int with no initializer, so a ticket reads 0 until setSentState is called; this class
     * defines no other values.
     */
    private int sentState;

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }
    private java.util.List<cn.valririo.www.vo.SdkRestaurantTable> sdkRestaurantTables;

    public java.util.List<cn.valririo.www.vo.SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(java.util.List<cn.valririo.www.vo.SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }
    /**
     * Held by reference and null until set, like the other list fields here.
     */
    private java.util.List<Long> appointmentUids;

    public java.util.List<Long> getAppointmentUids() {
        return appointmentUids;
    }

    public void setAppointmentUids(java.util.List<Long> appointmentUids) {
        this.appointmentUids = appointmentUids;
    }
    private java.util.List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;

    public java.util.List<SelfServiceOrderSimpleInfo> getSelfServiceOrderSimpleInfos() {
        return selfServiceOrderSimpleInfos;
    }

    public void setSelfServiceOrderSimpleInfos(java.util.List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos) {
        this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
    }
    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
    private String externalOrderNo;

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }
    private String orderSource;

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }
    /**
     * webOriginalOrderSource and orderSource are stored independently; setting one leaves the
     * other as it was.
     */
    private String webOriginalOrderSource;

    public String getWebOriginalOrderSource() {
        return webOriginalOrderSource;
    }

    public void setWebOriginalOrderSource(String webOriginalOrderSource) {
        this.webOriginalOrderSource = webOriginalOrderSource;
    }
    /**
     * A boxed Integer, so null can mean "not given", unlike the int fields, which default to 0.
     */
    private Integer webOriginalDeliveryType;

    public Integer getWebOriginalDeliveryType() {
        return webOriginalDeliveryType;
    }

    public void setWebOriginalDeliveryType(Integer webOriginalDeliveryType) {
        this.webOriginalDeliveryType = webOriginalDeliveryType;
    }
    private String daySeq;

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }
    private Integer guaranteedOrder;

    public Integer getGuaranteedOrder() {
        return guaranteedOrder;
    }

    public void setGuaranteedOrder(Integer guaranteedOrder) {
        this.guaranteedOrder = guaranteedOrder;
    }
    /**
     * Starts at ZERO so that the short constructor gives no null change; the long constructor and
     * the setter can still set it to null.
     */
    private BigDecimal changeMoney = BigDecimal.ZERO;

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(BigDecimal changeMoney) {
        this.changeMoney = changeMoney;
    }
    /**
     * Null until set; nothing here ties it to customerPoint or customerRewardPoint.
     */
    private BigDecimal appliedMoneyFromCustomerPoint;

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }
    private BigDecimal surchargeAmount;

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }
    /**
     * takeMoney and changeMoney are separate fields; this class does not compute either from the
     * other or from totalAmount.
     */
    private BigDecimal takeMoney;

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        this.takeMoney = takeMoney;
    }
    private BigDecimal invoiceAmount;

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }
    /**
     * A plain int that is 0 unless set; no meaning is given to other values here.
     */
    private int prePay;

    public int getPrePay() {
        return prePay;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }
    /**
     * Elements are typed as Object, so callers must know the real element type and cast to it.
     */
    private java.util.List<Object> shoppingCardCostList;

    public java.util.List<Object> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(java.util.List<Object> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }
    private String reverRemark;

    public String getReverRemark() {
        return reverRemark;
    }

    public void setReverRemark(String reverRemark) {
        this.reverRemark = reverRemark;
    }
    /**
     * A primitive long, so it is 0 when no group was set.
     */
    private long ticketGroupUid;

    public long getTicketGroupUid() {
        return ticketGroupUid;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }
    private TicketExt ticketExt;

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }
    /**
     * A string mark that is separate from the int markNo set by the long constructor; the two are
     * not kept in step.
     */
    private String markNO;

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    /**
     * Primitive, so it is 0 when not set, unlike the boxed warehouseUserId below.
     */
    private long sellTicketUid;

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }
    private java.util.List<cn.valririo.www.vo.PrepaidCardCost> prepaidCardCostList;

    public java.util.List<cn.valririo.www.vo.PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public void setPrepaidCardCostList(java.util.List<cn.valririo.www.vo.PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    /**
     * Holds SdkGuider objects, not SdkSaleGuider. Guiders in this list are separate from the
     * single sdkGuider field.
     */
    private java.util.List<SdkGuider> saleGuiderList;

    public java.util.List<SdkGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(java.util.List<SdkGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    /**
     * Boxed, so both stay null until set, and a caller can tell an unset value from 0.
     */
    private Integer stockFlowType;

    public Integer getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(Integer stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    private Long warehouseUserId;

    public Long getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(Long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    /**
     * The only way to change customerPoint after construction; there is no matching getter.
     */
    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }
}
