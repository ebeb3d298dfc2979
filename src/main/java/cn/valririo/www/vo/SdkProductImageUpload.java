package cn.valririo.www.vo;

import java.io.Serializable;

/** One picture of a new product waiting to go up to the image service: the product's barcode and the file. */
public class SdkProductImageUpload implements Serializable {
    private String barcode;
    private String path;

    public SdkProductImageUpload(String barcode, String path) {
        this.barcode = barcode;
        this.path = path;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
