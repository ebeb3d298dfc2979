package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Whether the parent store has set up the VIP service (haveConfig 1) and whether it expired (1).
 */
public class VipUserQuery implements Serializable {
    private int haveConfig;
    private int expired;

    public int getHaveConfig() {
        return haveConfig;
    }

    public void setHaveConfig(int haveConfig) {
        this.haveConfig = haveConfig;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }
}
