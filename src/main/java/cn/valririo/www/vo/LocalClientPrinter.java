package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A client till's receipt printer as this device keeps it: the printer, its address, the text of what it prints
 * (its type) and the restaurant areas whose orders it prints.
 */
public class LocalClientPrinter implements Serializable {
    private SdkUserPrinter clientPrinter;
    private String ip;
    private String showPrinterTypeContent;
    private List<SdkRestaurantArea> printerAreas;

    public SdkUserPrinter getClientPrinter() {
        return clientPrinter;
    }

    public void setClientPrinter(SdkUserPrinter clientPrinter) {
        this.clientPrinter = clientPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getShowPrinterTypeContent() {
        return showPrinterTypeContent;
    }

    public void setShowPrinterTypeContent(String showPrinterTypeContent) {
        this.showPrinterTypeContent = showPrinterTypeContent;
    }

    public List<SdkRestaurantArea> getPrinterAreas() {
        return printerAreas;
    }

    public void setPrinterAreas(List<SdkRestaurantArea> printerAreas) {
        this.printerAreas = printerAreas;
    }
}
