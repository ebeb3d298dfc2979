/*
 * Holds one collected row for label printing as a mutable, serializable bean whose setters keep
 * values unchecked. The price stays null until set, while both ids start at zero.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A product collected for label printing: one row per scan (the same product may be collected again). */
public class LabelPrintCollectProduct implements Serializable {
    /**
     * Separate from productUid, and nothing here forces either one to be unique, so two rows may
     * share a product.
     */
    private long id;
    private long productUid;
    private String barcode;
    private String name;
    private BigDecimal price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
