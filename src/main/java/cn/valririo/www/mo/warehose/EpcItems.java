/*
 * Groups the EpcItem tags of one barcode in a list that starts empty.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A product (by barcode) and the RFID tags of it sent together. */
public class EpcItems implements Serializable {
    private String barcode;
    /**
     * Because the list starts empty, entries can be added without a null check. The setter
     * replaces the whole list, and it accepts null.
     */
    private List<EpcItem> productEpcItems = new ArrayList<>();

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public List<EpcItem> getProductEpcItems() {
        return productEpcItems;
    }

    public void setProductEpcItems(List<EpcItem> productEpcItems) {
        this.productEpcItems = productEpcItems;
    }
}
