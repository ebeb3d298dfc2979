/*
 * Holds one allocation line as sent on commit: the barcode, the quantity, the target storage area
 * and, when batches apply, a list of ProductBatchDropItems. Each ProductBatchDropItems gives a
 * batch's number, its production and expiry dates and the stock it changes. Both classes are
 * field-and-accessor only and Serializable, so a line and its batch entries travel as one object.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One line of a stock-flow request's allocation as sent on commit: barcode, quantity, the storage
 * area, and for batch-managed products the quantity taken from each batch.
 */
public class ReceiveMaterialRation implements Serializable {
    private String barcode;
    /**
     * Unlike the BigDecimal fields of the item classes, quantity has no default and stays null
     * until set.
     */
    private BigDecimal quantity;
    private String productAreaUid;
    /**
     * productBatchDropItems starts null and stays so until a list is set, so readers must check
     * for null before iterating.
     */
    private List<ProductBatchDropItems> productBatchDropItems;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(String productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public List<ProductBatchDropItems> getProductBatchDropItems() {
        return productBatchDropItems;
    }

    public void setProductBatchDropItems(List<ProductBatchDropItems> productBatchDropItems) {
        this.productBatchDropItems = productBatchDropItems;
    }

    /** A batch's share of the line: its number, dates and the stock it moves. */
    public static class ProductBatchDropItems implements Serializable {
        private String batchNO;
        private String productionDate;
        private String expiryDate;
        /**
         * updateStock has no default and is null until set. The dates are plain strings, passed on
         * without parsing.
         */
        private BigDecimal updateStock;

        public String getBatchNO() {
            return batchNO;
        }

        public void setBatchNO(String batchNO) {
            this.batchNO = batchNO;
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

        public BigDecimal getUpdateStock() {
            return updateStock;
        }

        public void setUpdateStock(BigDecimal updateStock) {
            this.updateStock = updateStock;
        }
    }
}
