package cn.valririo.www.mo;

import cn.valririo.www.vo.AppointmentPayment;

import java.io.Serializable;
import java.util.List;

/**
 * A customer's appointment (booking) made with an order, and what was paid for it.
 */
public class Appointment implements Serializable {
    private long uid;
    private long orderId;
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

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
    private java.math.BigDecimal prepayAount;

    public java.math.BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public void setPrepayAount(java.math.BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }
}
