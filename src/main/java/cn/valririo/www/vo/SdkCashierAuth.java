package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One permission entry of a cashier: the permission's uid and whether it is on (enable 1) or off (0).
 */
public class SdkCashierAuth implements Serializable {
    private long authUid;
    private int enable = 1;

    public long getAuthUid() {
        return authUid;
    }

    public void setAuthUid(long authUid) {
        this.authUid = authUid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
