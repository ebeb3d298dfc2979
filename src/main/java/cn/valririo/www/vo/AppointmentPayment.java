/*
 * A mutable record of one payment against an appointment, with a getter and setter for each field.
 * The boxed Integer and Long fields are null until set, while appointmentUid is a primitive long
 * that starts at 0. amount is a BigDecimal, so the sum is kept exact rather than rounded as a
 * double would be.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One payment made for an appointment: the pay method code and the amount.
 */
public class AppointmentPayment implements Serializable {
    /**
     * payMethod and payMethodCode are separate fields; nothing in the class keeps them in step.
     */
    private Integer payMethod;
    private BigDecimal amount;

    public Integer getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(Integer payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Set and read on its own, apart from externalOrderNo further down.
     */
    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
    /**
     * Null until set; unboxing it to a long without a null check throws NullPointerException.
     */
    private Long paymentId;

    public Long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Long paymentId) {
        this.paymentId = paymentId;
    }

    /** The appointment paid for, the pay method's code and name, and the pay service's order number. */
    private long appointmentUid;
    private Integer payMethodCode;
    private String payMethodName;
    private String externalOrderNo;

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }
}
