package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A received product line split by batch (see BatchRange).
 */
public class ReceiveMaterialItemBatch implements Serializable {
    private List<BatchRange> batchRange;

    public List<BatchRange> getBatchRange() {
        return batchRange;
    }

    /** One batch of the received product: its batch number and the quantity allocated from it. */
    public static class BatchRange implements Serializable {
        private String batchNO;
        private BigDecimal allocationQuantity;
        private String productionDate;
        private String expiryDate;

        private BigDecimal quantity = BigDecimal.ZERO;
        private BigDecimal currentStock;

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

        /** The quantity asked for from this batch. */
        public BigDecimal getQuantity() {
            return quantity;
        }

        public BigDecimal getCurrentStock() {
            return currentStock;
        }

        /** What is still to take from this batch (negative when over). */
        public BigDecimal getDiffQty() {
            return quantity.subtract(allocationQuantity == null ? BigDecimal.ZERO : allocationQuantity);
        }

        public String getBatchNO() {
            return batchNO;
        }

        public void setBatchNO(String batchNO) {
            this.batchNO = batchNO;
        }

        public BigDecimal getAllocationQuantity() {
            return allocationQuantity;
        }

        public void setAllocationQuantity(BigDecimal allocationQuantity) {
            this.allocationQuantity = allocationQuantity;
        }
    }
}
