package cn.valririo.www.vo;

import java.io.Serializable;

/** What the service knows of a barcode the shop has no product for. */
public class SdkProductGuess implements Serializable {
    private String barcode;
    private String name;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
