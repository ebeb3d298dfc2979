package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A member category (level) and the discount its members get.
 */
public class SdkCustomerCategory implements Serializable {
    private long uid;
    private String name;
    private BigDecimal discount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    /** The category of a synced row (used when the server's list cannot be fetched). */
    public static SdkCustomerCategory from(cn.garravan.valririo.sync.entity.SyncCustomercategory sync) {
        SdkCustomerCategory category = new SdkCustomerCategory();
        category.setUid(sync.getUid());
        category.setName(sync.getName());
        category.setDiscount(sync.getDiscount());
        return category;
    }

    /** What a member pays to move up to this category (null: not for sale). */
    private BigDecimal purchaseAmount;

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(BigDecimal purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    /** The upgrade price, zero when none is set. */
    public BigDecimal getPurchaseAmountOrZero() {
        return purchaseAmount == null ? BigDecimal.ZERO : purchaseAmount;
    }

    /** 1: a member may be upgraded to this category at once by paying its purchase amount. */
    private int payUpgrade;

    public int getPayUpgrade() {
        return payUpgrade;
    }

    public void setPayUpgrade(int payUpgrade) {
        this.payUpgrade = payUpgrade;
    }

    public SdkCustomerCategory() {
    }

    public SdkCustomerCategory(long uid) {
        this.uid = uid;
    }
}
