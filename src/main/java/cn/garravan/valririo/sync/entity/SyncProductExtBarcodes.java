/*
 * Holds one extra barcode of a product: its own uid, the product it belongs to, and the barcode
 * text. A product can own several such rows.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * An extra barcode of a product (table productextbarcodes).
 */
public class SyncProductExtBarcodes implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    /**
     * A primitive, so a row without a product reads 0, while uid reads null.
     */
    private long productUid;
    private String extBarcode;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getExtBarcode() {
        return extBarcode;
    }

    public void setExtBarcode(String extBarcode) {
        this.extBarcode = extBarcode;
    }
}
