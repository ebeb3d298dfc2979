/*
 * Models one returns-order line as the warehouse needs it: product identity, category and
 * attributes, base unit and prices, stock position and stock, two storage areas, and several sets
 * of quantities. The ordered quantities, the received ones and what is still missing (diffQty,
 * diffGifQty) are stored fields. They are set from outside and never recomputed here. Only
 * getDivideDiffQty derives a value, from requestQuantity, rationedQuantity and the quantity
 * counted in this session.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of a returns order: the product as the warehouse sees it (barcode, attributes, base unit,
 * price, stock position and stock) and the quantity and gift quantity taken in so far.
 */
public class ReturnsOrderItem implements Serializable {
    private long productUid;
    /**
     * productCategoryUid and productAreaUid are boxed Long and can be null. productUid,
     * productUnitUid and productAreaUidFlowIn are primitive long and default to 0. Unboxing a null
     * Long into a long throws NullPointerException.
     */
    private Long productCategoryUid;
    private String productBarcode;
    private String productName;
    private String productCategoryName;
    private String productAttribute1;
    private String productAttribute2;
    /**
     * The attribute fields are numbered 1, 2 and 4 to 8, with no 3, and are held as plain strings.
     */
    private String productAttribute4;
    private String productAttribute5;
    private String productAttribute6;
    private String productAttribute7;
    private String productAttribute8;
    private String productUnitBaseName;
    private BigDecimal productSellPrice;
    private String stockPosition;
    /**
     * stock, productSellPrice, productUnitPrice and canSellStock have no default and stay null
     * until set, unlike the quantity fields that start at zero.
     */
    private BigDecimal stock;
    /**
     * currentFlowInQty and currentFlowInGifQty hold this session's counts. getDivideDiffQty
     * subtracts currentFlowInQty, so setting it to null makes that method throw
     * NullPointerException.
     */
    private BigDecimal currentFlowInQty = BigDecimal.ZERO;
    private BigDecimal currentFlowInGifQty = BigDecimal.ZERO;
    /** The order's quantity and gift quantity, what was received of them and what is still missing. */
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal giftUnitQuantity = BigDecimal.ZERO;
    private BigDecimal receiptQuanity = BigDecimal.ZERO;
    private BigDecimal receiptGiftQuanity = BigDecimal.ZERO;
    /**
     * diffQty and diffGifQty are stored, not derived. Changing quantity or receiptQuanity leaves
     * them as they were, so they keep the last value set until they are set again.
     */
    private BigDecimal diffQty = BigDecimal.ZERO;
    private BigDecimal diffGifQty = BigDecimal.ZERO;
    private BigDecimal productUnitPrice;
    /** The storage area the line goes into (0: none chosen). */
    private Long productAreaUid;
    private String productAreaName;
    /** The storage area a received line goes into (0: none chosen). */
    private long productAreaUidFlowIn;
    private String productAreaNameFlowIn;

    /**
     * productAreaUidFlowIn is a primitive long, so an unset area reads as 0. productAreaUid, a
     * Long, reads as null when unset.
     */
    public long getProductAreaUidFlowIn() {
        return productAreaUidFlowIn;
    }

    public void setProductAreaUidFlowIn(long productAreaUidFlowIn) {
        this.productAreaUidFlowIn = productAreaUidFlowIn;
    }

    public String getProductAreaNameFlowIn() {
        return productAreaNameFlowIn;
    }

    public void setProductAreaNameFlowIn(String productAreaNameFlowIn) {
        this.productAreaNameFlowIn = productAreaNameFlowIn;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getProductCategoryUid() {
        return productCategoryUid;
    }

    public void setProductCategoryUid(Long productCategoryUid) {
        this.productCategoryUid = productCategoryUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public String getProductAttribute4() {
        return productAttribute4;
    }

    public void setProductAttribute4(String productAttribute4) {
        this.productAttribute4 = productAttribute4;
    }

    public String getProductAttribute5() {
        return productAttribute5;
    }

    public void setProductAttribute5(String productAttribute5) {
        this.productAttribute5 = productAttribute5;
    }

    public String getProductAttribute6() {
        return productAttribute6;
    }

    public void setProductAttribute6(String productAttribute6) {
        this.productAttribute6 = productAttribute6;
    }

    public String getProductAttribute7() {
        return productAttribute7;
    }

    public void setProductAttribute7(String productAttribute7) {
        this.productAttribute7 = productAttribute7;
    }

    public String getProductAttribute8() {
        return productAttribute8;
    }

    public void setProductAttribute8(String productAttribute8) {
        this.productAttribute8 = productAttribute8;
    }

    public String getProductUnitBaseName() {
        return productUnitBaseName;
    }

    public void setProductUnitBaseName(String productUnitBaseName) {
        this.productUnitBaseName = productUnitBaseName;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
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

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    /**
     * giftUnitQuantity pairs with quantity as the ordered gift amount. ReturnsStockOrder.Item uses
     * the same name for its gift quantity.
     */
    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    /**
     * receiptQuanity and receiptGiftQuanity hold the amounts received. They are plain fields that
     * feed no computation in this class.
     */
    public BigDecimal getReceiptQuanity() {
        return receiptQuanity;
    }

    public void setReceiptQuanity(BigDecimal receiptQuanity) {
        this.receiptQuanity = receiptQuanity;
    }

    public BigDecimal getReceiptGiftQuanity() {
        return receiptGiftQuanity;
    }

    public void setReceiptGiftQuanity(BigDecimal receiptGiftQuanity) {
        this.receiptGiftQuanity = receiptGiftQuanity;
    }

    /**
     * Here getDiffQty returns the stored field. In PurchaseReturnOrderItem and
     * ReceiveMaterialItem, getDiffQty is computed on each call instead.
     */
    public BigDecimal getDiffQty() {
        return diffQty;
    }

    public void setDiffQty(BigDecimal diffQty) {
        this.diffQty = diffQty;
    }

    public BigDecimal getDiffGifQty() {
        return diffGifQty;
    }

    public void setDiffGifQty(BigDecimal diffGifQty) {
        this.diffGifQty = diffGifQty;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public Long getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(Long productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public String getProductAreaName() {
        return productAreaName;
    }

    public void setProductAreaName(String productAreaName) {
        this.productAreaName = productAreaName;
    }

    /** The unit the product is counted in. */
    private long productUnitUid;

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    /**
     * splitItemId is 0 until set. requestQuantity and rationedQuantity start at zero and are the
     * two fields getDivideDiffQty reads besides the session count.
     */
    private long splitItemId;
    private BigDecimal requestQuantity = BigDecimal.ZERO;
    private BigDecimal rationedQuantity = BigDecimal.ZERO;
    private BigDecimal canSellStock;
    private String remark;
    /**
     * extendBarCode starts null, so barcode searches over it must allow for null.
     */
    private java.util.List<String> extendBarCode;

    public long getSplitItemId() {
        return splitItemId;
    }

    public void setSplitItemId(long splitItemId) {
        this.splitItemId = splitItemId;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public BigDecimal getRationedQuantity() {
        return rationedQuantity;
    }

    public void setRationedQuantity(BigDecimal rationedQuantity) {
        this.rationedQuantity = rationedQuantity;
    }

    public BigDecimal getCanSellStock() {
        return canSellStock;
    }

    public void setCanSellStock(BigDecimal canSellStock) {
        this.canSellStock = canSellStock;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public java.util.List<String> getExtendBarCode() {
        return extendBarCode;
    }

    public void setExtendBarCode(java.util.List<String> extendBarCode) {
        this.extendBarCode = extendBarCode;
    }

    /** What is still to divide to the store: requested less divided before less counted now. */
    public BigDecimal getDivideDiffQty() {
        // It calls getCurrentFlowInQty rather than reading the field, so an override of that
        // getter changes the result. Example: requested 20, divided before 8, counted now 5 gives
        // 20 - 8 - 5 = 7; counted now 15 gives -3, three over. A null requestQuantity or
        // rationedQuantity throws NullPointerException.
        return requestQuantity.subtract(rationedQuantity).subtract(getCurrentFlowInQty());
    }
}
