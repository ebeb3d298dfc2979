package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A received product line split by batch (see BatchRange).
 */
public class ReceiveMaterialItemBatch implements Serializable {

    /** One batch of the received product: its batch number and the quantity allocated from it. */
    public static class BatchRange implements Serializable {
        private String batchNO;
        private BigDecimal allocationQuantity;
        private String productionDate;
        private String expiryDate;

        public String getProductionDate() {
            return productionDate;
        }

        public String getExpiryDate() {
            return expiryDate;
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
