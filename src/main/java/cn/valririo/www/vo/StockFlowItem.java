/*
 * Carries one flow line as a serializable bean whose fields are read and written only through
 * plain getters and setters, with no checks or derived values. A line is built by calling the
 * setters one by one.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A line of a stock flow between stores as the server sends and takes it: the product, the
 * quantity (updateStock), the gift quantity, unit, buy price and supplier.
 */
public class StockFlowItem implements Serializable {
    /**
     * All fields are boxed or objects, so each reads null until its setter is called, and callers
     * doing arithmetic on the BigDecimal fields must allow for null.
     */
    private Long productUid;
    private String productName;
    private String barcode;
    private BigDecimal updateStock;
    /**
     * Kept apart from updateStock; neither setter changes the other, so a caller wanting a
     * combined quantity must add the two itself.
     */
    private BigDecimal giftQuantity;
    private BigDecimal buyPrice;
    /**
     * productUnitName travels with productUnitUid, but nothing keeps the two in step, so setting
     * one leaves the other as it was.
     */
    private Long productUnitUid;
    private String productUnitName;
    /**
     * Null when no supplier has been set for the line.
     */
    private Long supplierUid;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }
}
