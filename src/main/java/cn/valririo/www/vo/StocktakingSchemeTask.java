/*
 * Describes one collecting task as the server reports it, with its progress counts and the cashier
 * who took it up. Only uid, schemeUid, status and submitCashierUid can be changed here.
 * isLocalRunning ties the task to this device by reading the shared signed-in cashier from
 * UserSession.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A data-collecting task: one task (uid) of a stocktaking scheme (schemeUid). */
public class StocktakingSchemeTask implements Serializable {
    private long uid;
    private long schemeUid;
    private String shelvesName;
    private String sysUpdateDatetime;
    private int stockTakingProductNums;
    /**
     * Null when the server leaves it out, so check it before arithmetic.
     */
    private java.math.BigDecimal stockTakingTotalProductStock;
    /** 0 not started, 1 running, 2 submitted. */
    private int status;
    /**
     * isLocalRunning compares this with the signed-in cashier's uid; it is 0 when unset.
     */
    private long submitCashierUid;
    private long categoryUid;
    private int categoryTotalProductNumber;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSchemeUid() {
        return schemeUid;
    }

    public void setSchemeUid(long schemeUid) {
        this.schemeUid = schemeUid;
    }

    public String getShelvesName() {
        return shelvesName;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public int getStockTakingProductNums() {
        return stockTakingProductNums;
    }

    public java.math.BigDecimal getStockTakingTotalProductStock() {
        return stockTakingTotalProductStock;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSubmitCashierUid() {
        return submitCashierUid;
    }

    public void setSubmitCashierUid(long submitCashierUid) {
        this.submitCashierUid = submitCashierUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public int getCategoryTotalProductNumber() {
        return categoryTotalProductNumber;
    }

    /** Running and started by the cashier signed in here: this device goes on collecting it. */
    public boolean isLocalRunning() {
        // The status is tested first, so the session is read only for running tasks. The login
        // cashier is fetched twice, and the null check guards the second call. Example: status 1,
        // submitCashierUid 7 and signed-in cashier uid 7 give true; with no cashier signed in the
        // result is false.
        return status == 1 && app.config.UserSession.cashierData.getLoginCashier() != null
                && submitCashierUid == app.config.UserSession.cashierData.getLoginCashier().getUid();
    }
}
