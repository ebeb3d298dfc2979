/*
 * Holds one package line's figures as a plain serializable bean: each field has a getter and
 * setter, and nothing is checked or computed here, so the amount and profit are whatever was last
 * set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A package line of a web order (by order number and package uid): its quantity, amount and profit. */
public class SdkProductOrderPackage implements Serializable {
    private String orderNo;
    /**
     * A primitive long, so a package uid never set reads 0, not null.
     */
    private long packageUid;
    /**
     * The three BigDecimal figures stay null until set, so code that adds them up has to allow for
     * null; the bean does not tie the total amount to the quantity.
     */
    private BigDecimal productQuantity;
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }
}
