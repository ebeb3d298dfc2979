/*
 * A serialisable bean for one deposit movement. The raw product and cashier ids sit beside the
 * SdkProduct and SdkCashier objects, which are filled separately and stay null until then. Nothing
 * keeps productUid equal to the product object's uid, or cashierUid to the cashier's, so the
 * caller that looks them up sets both.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

/**
 * One deposit (depositType 1) or take-out (2) of a member's deposited product, with the product and
 * the cashier looked up locally.
 */
public class SdkProductDepositHistory implements Serializable {
    private long uid;
    private long productUid;
    private long cashierUid;
    /**
     * An int stored without check, so values other than 1 and 2 are accepted, and the default 0
     * means unset.
     */
    private int depositType;
    /**
     * Null until set; its sign is not tied to depositType here, so a take-out need not be
     * negative.
     */
    private BigDecimal depositQuantity;
    /**
     * A plain string that this class neither parses nor orders.
     */
    private String depositTime;
    private String remark;
    /**
     * Both looked-up objects are kept by reference and start null.
     */
    private SdkProduct sdkProduct;
    private SdkCashier sdkCashier;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getDepositType() {
        return depositType;
    }

    public void setDepositType(int depositType) {
        this.depositType = depositType;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public String getDepositTime() {
        return depositTime;
    }

    public void setDepositTime(String depositTime) {
        this.depositTime = depositTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }
}
