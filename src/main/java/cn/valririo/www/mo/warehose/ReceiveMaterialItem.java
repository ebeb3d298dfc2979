/*
 * Describes one line of a stock-flow request. It holds the line's product (a nested Product with
 * name, barcode, category and attribute6), unit, stock position and target storage area. It also
 * holds three quantities, all starting at zero: requested (unitQuantity), allocated and sfOut.
 * getDiffQty derives what is left from the first two. For batch-managed lines, batchRange holds
 * the per-batch entries defined in ReceiveMaterialItemBatch.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One product line of a stock-flow request: the quantity asked for (in its unit), the quantity
 * allocated so far, and the storage area it goes to; batch-managed lines carry their batches.
 */
public class ReceiveMaterialItem implements Serializable {
    private long productUid;
    private Product product;
    private String unitName;
    private String stockPosition;
    private String productAreaUid;
    private String productAreaName;
    private BigDecimal unitQuantity = BigDecimal.ZERO;
    private BigDecimal allocationQuantity = BigDecimal.ZERO;
    /**
     * sfOutQuantity starts at zero and takes no part in getDiffQty, which reads only unitQuantity
     * and allocationQuantity.
     */
    private BigDecimal sfOutQuantity = BigDecimal.ZERO;
    private boolean isEnableBatch;
    private List<ReceiveMaterialItemBatch.BatchRange> batchRange;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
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

    public BigDecimal getUnitQuantity() {
        return unitQuantity;
    }

    public void setUnitQuantity(BigDecimal unitQuantity) {
        this.unitQuantity = unitQuantity;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public BigDecimal getSfOutQuantity() {
        return sfOutQuantity;
    }

    public void setSfOutQuantity(BigDecimal sfOutQuantity) {
        this.sfOutQuantity = sfOutQuantity;
    }

    /** What is still to allocate: the requested less the allocated quantity (negative when over). */
    public BigDecimal getDiffQty() {
        // Example: requested 12 and allocated 5 gives 7 left; allocated 15 gives -3. Setting
        // either quantity to null makes this throw NullPointerException.
        return unitQuantity.subtract(allocationQuantity);
    }

    public boolean isEnableBatch() {
        return isEnableBatch;
    }

    /**
     * The field is isEnableBatch but the accessors are isEnableBatch() and setEnableBatch, so bean
     * tools see a boolean property named enableBatch.
     */
    public void setEnableBatch(boolean enableBatch) {
        isEnableBatch = enableBatch;
    }

    /**
     * batchRange starts null and is not cleared when isEnableBatch is false, so code reading it
     * should check both the flag and null.
     */
    public List<ReceiveMaterialItemBatch.BatchRange> getBatchRange() {
        return batchRange;
    }

    public void setBatchRange(List<ReceiveMaterialItemBatch.BatchRange> batchRange) {
        this.batchRange = batchRange;
    }

    /** The line's product as the request names it. */
    public static class Product implements Serializable {
        /**
         * Product has getters only, so an instance made with new reports null for every field. The
         * code here offers no method that fills it.
         */
        private String name;
        private String barcode;
        private String categoryNam;
        private String attribute6;

        public String getName() {
            return name;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getCategoryNam() {
            return categoryNam;
        }

        public String getAttribute6() {
            return attribute6;
        }
    }
}
