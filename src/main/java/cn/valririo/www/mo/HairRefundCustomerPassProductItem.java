/*
 * Carries the figures of one refunded pass product as a mutable, serializable bean. Each setter
 * stores its value unchecked, so callers are responsible for the ranges of the times and the
 * amount and for keeping them consistent.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One pass product refunded by times and money (the refund request's item). */
public class HairRefundCustomerPassProductItem implements Serializable {
    private long customerPassProductUid;
    /**
     * Stays null until set, unlike the numeric fields beside it, which start at zero, so anyone
     * reading it must allow for null.
     */
    private BigDecimal refundAmount;
    private int refundPayMethodCode;
    /**
     * Stored as given: no check here keeps it positive or ties it to refundAmount.
     */
    private int refundTimes;
    private long refundUid;

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getRefundPayMethodCode() {
        return refundPayMethodCode;
    }

    public void setRefundPayMethodCode(int refundPayMethodCode) {
        this.refundPayMethodCode = refundPayMethodCode;
    }

    public int getRefundTimes() {
        return refundTimes;
    }

    public void setRefundTimes(int refundTimes) {
        this.refundTimes = refundTimes;
    }

    public long getRefundUid() {
        return refundUid;
    }

    public void setRefundUid(long refundUid) {
        this.refundUid = refundUid;
    }
}
