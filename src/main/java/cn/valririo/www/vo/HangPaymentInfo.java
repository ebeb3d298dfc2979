/*
 * Records one payment against a held order as a plain bean: setters store values as given and
 * getters return them, with no checks or computation.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A payment made on a held order before its checkout (kept on the receipt as JSON). */
public class HangPaymentInfo implements Serializable {
    private long userId;
    private long hangOrderUid;
    private String localOrderNo;
    private BigDecimal payAmount;
    /**
     * The pay time stays text, so its format is whatever the writer used and nothing here parses
     * it.
     */
    private String payTime;
    /**
     * A primitive int, so a payment whose method was never set reads as code 0, not null.
     */
    private int payMethodCode;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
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
