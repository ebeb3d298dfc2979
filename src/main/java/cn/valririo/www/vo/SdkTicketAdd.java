/*
 * Carries a table ticket as the service keeps it: uid, time, customer, when it was hung, its
 * table, seating fee and lines. The same class also receives a sale ticket the service returns by
 * its number, so it repeats the amount, fee, payment and status fields of SdkTicket and adds
 * customer points, payments, remark, guider and the sell ticket uid. Every field is plain storage;
 * only ticketItems starts out with a value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;

/** A table ticket as the service keeps it: its lines, table and seating fee. */
public class SdkTicketAdd implements Serializable {
    private long uid;
    private String datetime;
    /**
     * A primitive long, so a ticket with no customer set reads as 0.
     */
    private long customerUid;
    /**
     * Kept as a string like datetime and separate from it; neither is parsed here.
     */
    private String hangDatetime;
    private TicketOnTable ticketOnTable;
    private TicketMealFee ticketMealFee;
    /**
     * Starts as an empty list, so getTicketItems returns null only if setTicketItems was given
     * null, and callers can add lines to a new ticket without creating a list first.
     */
    private ArrayList<SdkTicketAddItem> ticketItems = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getHangDatetime() {
        return hangDatetime;
    }

    public void setHangDatetime(String hangDatetime) {
        this.hangDatetime = hangDatetime;
    }

    public TicketOnTable getTicketOnTable() {
        return ticketOnTable;
    }

    public void setTicketOnTable(TicketOnTable ticketOnTable) {
        this.ticketOnTable = ticketOnTable;
    }

    public TicketMealFee getTicketMealFee() {
        return ticketMealFee;
    }

    public void setTicketMealFee(TicketMealFee ticketMealFee) {
        this.ticketMealFee = ticketMealFee;
    }

    public ArrayList<SdkTicketAddItem> getTicketItems() {
        return ticketItems;
    }

    /**
     * Takes an ArrayList rather than any List, so a caller holding another List type must copy it
     * into an ArrayList first.
     */
    public void setTicketItems(ArrayList<SdkTicketAddItem> ticketItems) {
        this.ticketItems = ticketItems;
    }

    // ---- a sale ticket as the service gives it back by its number (scan-buy)
    private java.math.BigDecimal discount;
    private int locked;
    private int refund;
    private int reversed;
    private String webOrderNo;
    private java.math.BigDecimal totalAmount;
    private java.math.BigDecimal rounding;
    private java.math.BigDecimal totalProfit;
    private int spendOutStore;
    private String sn;
    private java.math.BigDecimal taxFee;
    private java.math.BigDecimal serviceFee;
    private String payMethod;
    private java.math.BigDecimal customerPoint;
    /**
     * Null until set. The payment list is returned as stored, so changes made by a caller alter
     * this ticket.
     */
    private java.util.List<SdkTicketPayment> sdkTicketpayments;
    private String remark;
    /**
     * guiderUid and sellTicketUid are primitive longs that read 0 when unset.
     */
    private long guiderUid;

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

    /**
     * Unlike SdkTicket.getRounding, this returns the stored value as is, so a ticket with no
     * rounding gives null, not zero; code moving values between the two classes must handle that.
     */
    public java.math.BigDecimal getRounding() {
        return rounding;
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

    public java.math.BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(java.math.BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public java.util.List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(java.util.List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    /** How many guests the ticket was for. */
    private int peopleNum;

    /**
     * An int here, so a missing guest count reads as 0, whereas SdkTicket.getPeopleNum returns
     * null.
     */
    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    private long sellTicketUid;

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    /** The change the sale gave back. */
    private java.math.BigDecimal changeMoney;

    /**
     * Returns null until a change amount has been stored.
     */
    public java.math.BigDecimal getChangeMoney() {
        return changeMoney;
    }
}
