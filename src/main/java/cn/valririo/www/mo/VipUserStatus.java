/*
 * Holds the status as boxed values and strings that stay null until set. A caller testing the rule
 * in the class comment must handle null before comparing the values with 1 or 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The VIP service status of the account. It is valid only with haveConfig 1 and expired 0.
 */
public class VipUserStatus implements Serializable {
    /**
     * This is an Integer, so a status never set reads null, not 0. Compare it with equals or after
     * a null check, because unboxing null throws.
     */
    private Integer haveConfig;
    private Integer expired;
    private String startDatetime;
    /**
     * Start and end come back as the strings they were set with. Nothing here parses them or
     * checks them against the expired flag.
     */
    private String endDatetime;
    private Integer vipTypeNumber;
    /**
     * The message is stored as given. Nothing here decides when it is filled or shown.
     */
    private String upgradeMsg;

    public Integer getHaveConfig() {
        return haveConfig;
    }

    public void setHaveConfig(Integer haveConfig) {
        this.haveConfig = haveConfig;
    }

    public Integer getExpired() {
        return expired;
    }

    public void setExpired(Integer expired) {
        this.expired = expired;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Integer getVipTypeNumber() {
        return vipTypeNumber;
    }

    public void setVipTypeNumber(Integer vipTypeNumber) {
        this.vipTypeNumber = vipTypeNumber;
    }

    public String getUpgradeMsg() {
        return upgradeMsg;
    }

    public void setUpgradeMsg(String upgradeMsg) {
        this.upgradeMsg = upgradeMsg;
    }
}
