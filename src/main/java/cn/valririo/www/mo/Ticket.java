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
    private SdkTicket sdkTicket;
    private String sn;
    private BigDecimal totalAmount;
    private BigDecimal paidAmount;
    private BigDecimal changeAmount;
    private BigDecimal customerPoint;
    /** Copies to print, and the mark number (-999: none). */
    private int printCount;
    private int markNo;
    private String paymentMethod;
    private List<SdkTicketPayment> sdkTicketpayments;
    private BigDecimal customerRewardPoint;
    private String remark;
    private String orderSourceSn;
    private SdkGuider sdkGuider;

    public Ticket(String sn, BigDecimal totalAmount) {
        this.sn = sn;
        this.totalAmount = totalAmount;
    }

    public Ticket(SdkTicket sdkTicket, BigDecimal totalAmount, BigDecimal paidAmount, BigDecimal changeAmount,
                  BigDecimal customerPoint, int printCount, int markNo) {
        this(sdkTicket.getSn(), totalAmount);
        this.sdkTicket = sdkTicket;
        this.paidAmount = paidAmount;
        this.changeAmount = changeAmount;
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
}
