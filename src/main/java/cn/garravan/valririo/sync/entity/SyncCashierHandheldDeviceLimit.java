package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * Where a cashier may sign in on a handheld device (table cashierhandhelddevicelimit): with
 * limitLoginScope 1, only within loginScopeRadii metres of the shop.
 */
public class SyncCashierHandheldDeviceLimit implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long cashierUid;
    private int limitLoginScope;
    private Integer loginScopeRadii;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getLimitLoginScope() {
        return limitLoginScope;
    }

    public void setLimitLoginScope(int limitLoginScope) {
        this.limitLoginScope = limitLoginScope;
    }

    public Integer getLoginScopeRadii() {
        return loginScopeRadii;
    }

    public void setLoginScopeRadii(Integer loginScopeRadii) {
        this.loginScopeRadii = loginScopeRadii;
    }
}
