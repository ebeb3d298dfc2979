package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cashier (store employee) and the uids of the permissions granted to it.
 */
public class SdkCashier implements Serializable {
    private long uid;
    private String name;
    private String jobNumber;
    private List<Long> sdkCashierAuths;
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public List<Long> getSdkCashierAuths() {
        return sdkCashierAuths;
    }

    public void setSdkCashierAuths(List<Long> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

    public boolean hasAuth(long authUid) {
        return sdkCashierAuths != null && sdkCashierAuths.contains(authUid);
    }

    /**
     * A copy whose permission list can be changed without touching this cashier's.
     */
    public SdkCashier deepCopy() {
        SdkCashier copy = new SdkCashier();
        copy.uid = uid;
        copy.name = name;
        copy.jobNumber = jobNumber;
        copy.password = password;
        copy.sdkCashierAuths = sdkCashierAuths == null ? null : new ArrayList<>(sdkCashierAuths);
        copy.authBackend = authBackend;
        copy.lowestDiscount = lowestDiscount;
        copy.lowestPrice = lowestPrice;
        copy.limitProductAuth = limitProductAuth;
        copy.categoryUids = categoryUids == null ? null : new ArrayList<>(categoryUids);
        copy.cashierAuths = cashierAuths == null ? null : new ArrayList<>(cashierAuths);
        return copy;
    }

    /** 1 when the cashier may use the back office (and its card manager) without asking. */
    private int authBackend;

    public int getAuthBackend() {
        return authBackend;
    }

    public void setAuthBackend(int authBackend) {
        this.authBackend = authBackend;
    }

    /** The lowest discount in percent this cashier may give; null for no limit. */
    private Integer lowestDiscount;
    /** The largest price cut this cashier may give on a line; null or 0 or less for no limit. */
    private java.math.BigDecimal lowestPrice;

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public java.math.BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(java.math.BigDecimal lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    /** 1 when the cashier may reach only the products of the categories granted to them; null when not set. */
    private Integer limitProductAuth;

    public Integer getLimitProductAuth() {
        return limitProductAuth;
    }

    public void setLimitProductAuth(Integer limitProductAuth) {
        this.limitProductAuth = limitProductAuth;
    }

    /** The product categories granted to the cashier (limitProductAuth 1); null or empty for none listed. */
    private java.util.List<Long> categoryUids;

    public java.util.List<Long> getCategoryUids() {
        return categoryUids;
    }

    public void setCategoryUids(java.util.List<Long> categoryUids) {
        this.categoryUids = categoryUids;
    }

    /** The cashier's permission entries with their switch (enable 0: off). */
    private List<SdkCashierAuth> cashierAuths;

    public List<SdkCashierAuth> getCashierAuths() {
        return cashierAuths;
    }

    public void setCashierAuths(List<SdkCashierAuth> cashierAuths) {
        this.cashierAuths = cashierAuths;
    }

    /** The entry of the permission, or null when the cashier has none for it. */
    public SdkCashierAuth getAuth(long authUid) {
        if (cashierAuths != null) {
            for (SdkCashierAuth auth : cashierAuths) {
                if (auth.getAuthUid() == authUid) {
                    return auth;
                }
            }
        }
        return null;
    }
}
