/*
 * A plain serializable holder that pairs one product, named both by uid and by barcode, with two
 * BigDecimal prices; each accessor reads or writes a single field with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product's price changed at the till: its old and new price.
 */
public class SdkCurrentPrice implements Serializable {
    /**
     * A primitive long, so an unset product reads as 0 rather than null.
     */
    private long productUid;
    private String productBarcode;
    /**
     * Both prices stay null until set; nothing here compares them or derives their difference.
     */
    private BigDecimal oldPrice;
    private BigDecimal currentPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }
}
