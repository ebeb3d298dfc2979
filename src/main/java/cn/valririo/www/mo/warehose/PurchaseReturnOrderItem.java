/*
 * Models one line of a purchase return order and works out what is left to return. Four amounts
 * are kept apart, each starting at zero: the ordered quantity and gift quantity, what was already
 * sent back (stockFlow*) and what was counted in this session (currentFlowIn*). On each call,
 * getDiffQty and getDiffGifQty subtract the last two from the first. The remainder is never
 * stored, so it always follows the latest setter calls.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of a purchase return order: the product, the quantity and gift quantity ordered back,
 * those sent back before (stockFlow*) and those counted now (currentFlowIn*).
 */
public class PurchaseReturnOrderItem implements Serializable {
    private String barcode;
    /**
     * The session counts start at zero rather than null so both diff methods can subtract them at
     * once. If either count is set to null, those methods throw NullPointerException, because
     * BigDecimal.subtract does not accept null.
     */
    private BigDecimal currentFlowInQty = BigDecimal.ZERO;
    private BigDecimal currentFlowInGifQty = BigDecimal.ZERO;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getCurrentFlowInQty() {
        return currentFlowInQty;
    }

    public void setCurrentFlowInQty(BigDecimal currentFlowInQty) {
        this.currentFlowInQty = currentFlowInQty;
    }

    public BigDecimal getCurrentFlowInGifQty() {
        return currentFlowInGifQty;
    }

    public void setCurrentFlowInGifQty(BigDecimal currentFlowInGifQty) {
        this.currentFlowInGifQty = currentFlowInGifQty;
    }

    private long productUid;
    private String productName;
    private String categoryName;
    private String unitName;
    private String attribute6;
    private String remark;
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal giftQuantity = BigDecimal.ZERO;
    private BigDecimal stockFlowQuantity = BigDecimal.ZERO;
    private BigDecimal stockFlowGiftQuantity = BigDecimal.ZERO;
    /**
     * extBarcodes starts null and plays no part in the diff math, so callers that search it must
     * allow for null.
     */
    private java.util.List<String> extBarcodes;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getStockFlowQuantity() {
        return stockFlowQuantity;
    }

    public void setStockFlowQuantity(BigDecimal stockFlowQuantity) {
        this.stockFlowQuantity = stockFlowQuantity;
    }

    public BigDecimal getStockFlowGiftQuantity() {
        return stockFlowGiftQuantity;
    }

    public void setStockFlowGiftQuantity(BigDecimal stockFlowGiftQuantity) {
        this.stockFlowGiftQuantity = stockFlowGiftQuantity;
    }

    public java.util.List<String> getExtBarcodes() {
        return extBarcodes;
    }

    public void setExtBarcodes(java.util.List<String> extBarcodes) {
        this.extBarcodes = extBarcodes;
    }

    /** What is still to send back: ordered less sent before less counted now (below zero: too many). */
    public BigDecimal getDiffQty() {
        // Example: ordered 10, sent before 3, counted now 4 gives 10 - 3 - 4 = 3 still to send.
        // BigDecimal keeps the larger scale, so 10.00 - 3 - 4 gives 3.00.
        return quantity.subtract(stockFlowQuantity).subtract(currentFlowInQty);
    }

    /**
     * Applies the same rule as getDiffQty to gift units. Example: gift 5, gift sent before 2, gift
     * counted now 4 gives 5 - 2 - 4 = -1, one gift too many. A null in any of the three fields
     * throws NullPointerException.
     */
    public BigDecimal getDiffGifQty() {
        return giftQuantity.subtract(stockFlowGiftQuantity).subtract(currentFlowInGifQty);
    }
}
