package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A paid service (VIP type) of a store user as kept on the device: the service's type number and
 * the time it runs from and to.
 */
public class SdkVipUser implements Serializable {
    private int userId;
    private int vipTypeNumber;
    private String startDatetime;
    private String endDatetime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

    public void setVipTypeNumber(int vipTypeNumber) {
        this.vipTypeNumber = vipTypeNumber;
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
}
