/*
 * Carries one product line of a stock flow: which product moved, its buy and sell prices, the
 * quantity in updateStock and, for an outbound line, the supplier, batches, dates, unit name and
 * RFID tag codes. SdkStockFlowItemExtVariance extends it with a unit uid and a gift quantity, so
 * every field added here also appears on the lines a SdkStockFlowDetail lists. Each getter returns
 * the stored field as is, with no default or conversion.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of a stock flow: the product, its prices and the quantity moved.
 */
public class SdkStockFlowItem implements Serializable {
    /**
     * A primitive long, so a line whose product uid was never set reads as 0 rather than null;
     * categoryUid behaves the same way.
     */
    private long productUid;
    private String productName;
    private String barcode;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    /**
     * The quantity this line moves, held as BigDecimal so a fractional quantity such as 2.5 keeps
     * its exact value; null until set.
     */
    private BigDecimal updateStock;
    private long categoryUid;
    private String remarks;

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    // An outbound line also carries (OutboundActivity):
    private Long supplierUid;
    /**
     * Java serialization of this item also serializes this list, so each batch element must itself
     * be serializable or writing the item fails.
     */
    private java.util.List<cn.valririo.www.mo.StockFlowsInItem.StockFlowItemBatch> stockFlowItemBatchs;
    private BigDecimal sellPrice2;
    private BigDecimal customerPrice;
    /**
     * Kept as an int flag rather than a boolean; it reads 0 when never set.
     */
    private int isCustomerDiscount;
    /**
     * Both dates are kept as the strings they were given; nothing here parses them or checks that
     * the expiry comes after the production date.
     */
    private String productionDate;
    private String expiryDate;
    private String productUnitName;
    private java.util.List<String> rfidCardEpcs;

    /**
     * Boxed, unlike productUid, so null tells a line with no supplier apart from a supplier uid of
     * 0.
     */
    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public java.util.List<cn.valririo.www.mo.StockFlowsInItem.StockFlowItemBatch> getStockFlowItemBatchs() {
        return stockFlowItemBatchs;
    }

    public void setStockFlowItemBatchs(java.util.List<cn.valririo.www.mo.StockFlowsInItem.StockFlowItemBatch> stockFlowItemBatchs) {
        this.stockFlowItemBatchs = stockFlowItemBatchs;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    /**
     * Returns null when no codes were stored, unlike SdkStockFlowDetail.getItems, which swaps a
     * missing list for an empty one, so callers must check before iterating.
     */
    public java.util.List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(java.util.List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }
}
