package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A paid service type bound to one device of the account (the server's binding record): the
 * device's number, the type, the binding's key and when it expires ("yyyy-MM-dd HH:mm:ss").
 */
public class VipTypeTerminalDevice implements Serializable {
    private String clientDeviceNo;
    private int vipType;
    private String key;
    private String expiredDateTime;

    public String getClientDeviceNo() {
        return clientDeviceNo;
    }

    public void setClientDeviceNo(String clientDeviceNo) {
        this.clientDeviceNo = clientDeviceNo;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(String expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }
}
