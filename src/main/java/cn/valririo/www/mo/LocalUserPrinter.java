package cn.valririo.www.mo;

import java.io.Serializable;

import cn.valririo.www.vo.SdkUserPrinter;

/**
 * A store printer as this device uses it: the printer, its address, the kind of device (3 a bakery kitchen display),
 * whether the kitchen prints on the receipt printer (1) and the chosen bakery display (KdsBakeResult as JSON).
 */
public class LocalUserPrinter implements Serializable {
    private SdkUserPrinter userPrinter;
    private String ip;
    private int deviceType;
    private int kitchenUseReceiptPrinter;
    private String bakeKds;

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }

    public void setUserPrinter(SdkUserPrinter userPrinter) {
        this.userPrinter = userPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }

    public String getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }
}
