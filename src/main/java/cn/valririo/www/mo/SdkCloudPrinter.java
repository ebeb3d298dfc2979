package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A cloud printer set up for one printer slot (uid 1 receipt, 2 table receipt, 3 label, else a kitchen
 * printer): the cloud service it is reached through (brand 1..3), its serial number and key.
 */
public class SdkCloudPrinter implements Serializable {
    private long uid;
    private String serverName;
    private String serverId;
    private String serverSecretKey;
    private int brand;
    private String cardNo;
    private int printType;
    private int bindStatus;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerSecretKey() {
        return serverSecretKey;
    }

    public void setServerSecretKey(String serverSecretKey) {
        this.serverSecretKey = serverSecretKey;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    /** The cloud box's printer driver name and the box port it is on. */
    private String model;
    private int printerPort = 1;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public void setPrinterPort(int printerPort) {
        this.printerPort = printerPort;
    }
}
