package cn.valririo.www.hardware.printer.oject;

import java.io.Serializable;

/**
 * A print job kept in the print history (table printtask): the printer kind (deviceType 1 receipt,
 * 2 label, 3 kitchen with the printer as JSON), its state (1 printing, 2 printed, 4 printing again,
 * another: failed, with resultMsg), when, a short abstract and the printed lines as a JSON list.
 */
public class PrintTask implements Serializable {
    private long uid;
    private int deviceType;
    private int state;
    private String time;
    private String printAbstract;
    private String printerJson;
    private String content;
    private String resultMsg;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }

    public String getPrinterJson() {
        return printerJson;
    }

    public void setPrinterJson(String printerJson) {
        this.printerJson = printerJson;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
