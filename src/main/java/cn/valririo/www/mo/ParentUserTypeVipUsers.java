package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A paid service of the head-office account that its stores may use: whether it is set up
 * (haveConfig 1), expired (1) and the time it runs from and to.
 */
public class ParentUserTypeVipUsers implements Serializable {
    private int vipTypeNumber;
    private Integer haveConfig;
    private Integer expired;
    private String startDatetime;
    private String endDatetime;

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

    public Integer getHaveConfig() {
        return haveConfig;
    }

    public Integer getExpired() {
        return expired;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }
}
