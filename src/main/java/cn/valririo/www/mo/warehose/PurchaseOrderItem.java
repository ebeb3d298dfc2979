/*
 * Holds one purchase line and the counts that decide how much of it is still to be stocked in: the
 * ordered quantity and gift quantity, what earlier stock flows already took in, and the quantity
 * and gift quantity counted in this pass. getDiffQty and getDiffGifQty combine these three figures
 * on every call, so changing currentFlowInQty or currentFlowInGifQty through their setters changes
 * the outstanding amounts straight away. Regular and gift quantities are tracked apart and never
 * mixed. The other fields describe the product, its area and its tags.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of a purchase order: its product, what was ordered and stocked in before, and the quantity and
 * gift quantity taken in now.
 */
public class PurchaseOrderItem implements Serializable {
    private String barcode;
    /**
     * Both counts for the current pass start at zero, so a fresh line shows the whole remaining
     * amount as outstanding.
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
    private String stockPosition;
    private String showUnitName;
    private String attribute1;
    private String attribute2;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String remark;
    /**
     * The area uid is held as a String, as in PurchaseOrder, and both area fields stay null until
     * set.
     */
    private String productAreaUid;
    private String productAreaName;
    /**
     * Null until set, and stored as the list passed in.
     */
    private java.util.List<String> itemTagNames;
    /**
     * The ordered and earlier-flow quantities also start at zero; if a setter stores null, the
     * difference methods throw NullPointerException.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal giftQuantity = BigDecimal.ZERO;
    private BigDecimal stockFlowQuantity = BigDecimal.ZERO;
    private BigDecimal stockFlowGiftQuantity = BigDecimal.ZERO;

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

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public String getShowUnitName() {
        return showUnitName;
    }

    public void setShowUnitName(String showUnitName) {
        this.showUnitName = showUnitName;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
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

    public String getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(String productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public String getProductAreaName() {
        return productAreaName;
    }

    public void setProductAreaName(String productAreaName) {
        this.productAreaName = productAreaName;
    }

    public java.util.List<String> getItemTagNames() {
        return itemTagNames;
    }

    public void setItemTagNames(java.util.List<String> itemTagNames) {
        this.itemTagNames = itemTagNames;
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

    /** What is still to take in: ordered less stocked in before less counted now (below zero: too many). */
    public BigDecimal getDiffQty() {
        // Example: 10 ordered, 4 taken in earlier and 3 counted now leave 3, while counting 8 now
        // gives -2. The result takes the largest scale of the three values, so 10.00 less 4 less 3
        // yields 3.00.
        return quantity.subtract(stockFlowQuantity).subtract(currentFlowInQty);
    }

    /**
     * The gift counterpart of getDiffQty, using only the gift fields: 2 gift units ordered, 0
     * taken in earlier and 1 counted now leave 1, and the regular quantities never enter it.
     */
    public BigDecimal getDiffGifQty() {
        return giftQuantity.subtract(stockFlowGiftQuantity).subtract(currentFlowInGifQty);
    }
}
