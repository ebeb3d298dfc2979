/*
 * Mutable holder for one held order and, once paid, the payment's amount, time and method code.
 * Every field has a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A held order as the service keeps it (saved by OrderTempDeleter.saveTemp with a tag); paid ones carry the payment. */
public class SelfHangOrderTemp implements Serializable {
    private long uid;
    /**
     * Both ids are primitive longs and read 0 when never set.
     */
    private long userId;
    private String orderNo;
    private BigDecimal payAmount;
    /**
     * The pay time is kept as text; no format is parsed or enforced here.
     */
    private String payTime;
    /**
     * Reads 0 when no method was set, so 0 cannot tell an unset code from a code of 0.
     */
    private int payMethodCode;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }
}
