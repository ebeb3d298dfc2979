/*
 * A serializable record of one paid member upgrade, built through setters and read through getters
 * with nothing in between. The amount, pay method and guider start null, and the uids are
 * primitive longs that start at 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A paid member upgrade sent to the server: the member moves to customerCategoryUid for upgradePayAmount,
 * paid with payMethodCode, by the cashier, with the guider credited (if any).
 */
public class CustomerUpgrade implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable after compatible field changes;
     * changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private long uid;
    private long customerUid;
    private BigDecimal upgradePayAmount;
    /**
     * Boxed, so a missing pay method is null; unboxing it without a check throws.
     */
    private Integer payMethodCode;
    /**
     * A plain string; nothing here fills it in or checks its format.
     */
    private String datetime;
    private long customerCategoryUid;
    private long cashierUid;
    private SdkSaleGuider guider;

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

    public BigDecimal getUpgradePayAmount() {
        return upgradePayAmount;
    }

    public void setUpgradePayAmount(BigDecimal upgradePayAmount) {
        this.upgradePayAmount = upgradePayAmount;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public SdkSaleGuider getGuider() {
        return guider;
    }

    public void setGuider(SdkSaleGuider guider) {
        this.guider = guider;
    }
}
