/*
 * Holds one payment made on a pending order, tied to that order by pendingOrderUid. Only uid,
 * pendingOrderUid and amount have setters; the pay method, its code and caption, paymentId and
 * both order numbers have getters only, so they keep their defaults (null or 0) unless filled by
 * means other than these methods. amount starts at zero rather than null.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/** What was paid on a table's pending order: the amount, how (the pay method, its code and caption) and the pay's order numbers. */
public class PendingPayment implements Serializable {
    private long uid;
    private long pendingOrderUid;
    private BigDecimal amount = BigDecimal.ZERO;
    private String payMethod;
    private int payMethodCode;
    private String payMethodCaption;
    private long paymentId;
    private String localOrderNo;
    /**
     * Renaming this field, misspelling included, changes the class's serialized form.
     */
    private String extenalOrderNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public String getPayMethodCaption() {
        return payMethodCaption;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getExtenalOrderNo() {
        return extenalOrderNo;
    }
}
