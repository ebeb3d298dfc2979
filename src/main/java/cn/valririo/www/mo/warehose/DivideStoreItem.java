package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A product line divided to a store, as committed: its barcode, the split line and the quantity counted on the device.
 */
public class DivideStoreItem implements Serializable {
    private String barcode;
    private long splitItemId;
    private java.math.BigDecimal pdaQuantity;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getSplitItemId() {
        return splitItemId;
    }

    public void setSplitItemId(long splitItemId) {
        this.splitItemId = splitItemId;
    }

    public java.math.BigDecimal getPdaQuantity() {
        return pdaQuantity;
    }

    public void setPdaQuantity(java.math.BigDecimal pdaQuantity) {
        this.pdaQuantity = pdaQuantity;
    }
}
