/*
 * A plain serializable holder for one payment of an online order, set and read through its
 * accessors with no checks; the name and the numeric code of the pay method are separate fields,
 * and nothing here keeps them in step.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One payment of an online order. */
public class OrderPayInfo implements Serializable {
    private String payMethodName;
    private int payMethodCode;
    private BigDecimal payAmount;

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }
}
