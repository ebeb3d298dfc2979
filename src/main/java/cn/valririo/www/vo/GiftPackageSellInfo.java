/*
 * Holds one sale as a plain bean, each setter storing its value as given and each getter returning
 * it; nothing here computes or checks anything, so totalAmount need not equal the sum of the
 * items' totals unless whoever fills it keeps them so.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/** A sale of gift packages to a member: who sold it, when, how it was paid, the packages and the total. */
public class GiftPackageSellInfo implements Serializable {
    private long uid;
    private long customerUid;
    private long cashierUid;
    private Date dateTime;
    /**
     * An Integer rather than an int, so a sale with no payment method set reads as null, not as
     * code 0.
     */
    private Integer payMethodCode;
    private BigDecimal totalAmount;
    private List<GiftPackageSellInfoItem> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<GiftPackageSellInfoItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setItems(List<GiftPackageSellInfoItem> items) {
        this.items = items;
    }
}
