/*
 * The constructor sets the core fields (product, category, quantity, prices, supplier and
 * barcode), and setters add the optional unit, serials, gift quantity, batches, area, RFID tags
 * and photos afterwards. Most optional fields have only setters, so the object is filled here and
 * read elsewhere, for example when it is serialized. Batch lines are nested StockFlowItemBatch
 * objects, each with its own batch number and quantity.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One line of a stock flow sent to the server (stock in, stock out, transfer): the product, the
 * quantity moved (updateStock), its prices and supplier, and optionally its batches, serial
 * numbers, area and RFID tags.
 */
public class StockFlowsInItem implements Serializable {
    private long productUid;
    private String productName;
    private long categoryUid;
    /**
     * The quantity moved for the whole line. The batch list carries its own per-batch quantities,
     * and nothing here makes them add up to this value.
     */
    private BigDecimal updateStock;
    private BigDecimal buyPrice;
    private long supplierUid;
    private String supplierName;
    private String barcode;
    private BigDecimal sellPrice;
    /**
     * These use boxed types, unlike the primitive ids above, so an unset unit or area stays null
     * rather than 0.
     */
    private Long productUnitUid;
    private String productUnitName;
    private List<String> sns;
    private BigDecimal giftUnitQuantity;
    /**
     * Null until set. The getter returns the stored list itself, so a caller that adds to it
     * changes this line.
     */
    private List<StockFlowItemBatch> stockFlowItemBatchs;
    private Long productAreaUid;
    private List<String> rfidCardEpcs;
    private List<String> picFiles;

    /**
     * No argument is checked; a null quantity or price is stored as given.
     */
    public StockFlowsInItem(long productUid, String productName, long categoryUid, BigDecimal updateStock,
                            BigDecimal buyPrice, long supplierUid, String supplierName, String barcode,
                            BigDecimal sellPrice) {
        this.productUid = productUid;
        this.productName = productName;
        this.categoryUid = categoryUid;
        this.updateStock = updateStock;
        this.buyPrice = buyPrice;
        this.supplierUid = supplierUid;
        this.supplierName = supplierName;
        this.barcode = barcode;
        this.sellPrice = sellPrice;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setSns(List<String> sns) {
        this.sns = sns;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public List<StockFlowItemBatch> getStockFlowItemBatchs() {
        return stockFlowItemBatchs;
    }

    public void setStockFlowItemBatchs(List<StockFlowItemBatch> stockFlowItemBatchs) {
        this.stockFlowItemBatchs = stockFlowItemBatchs;
    }

    public void setProductAreaUid(Long productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public void setPicFiles(List<String> picFiles) {
        this.picFiles = picFiles;
    }

    /** The quantity of one batch of the line, with the batch's dates ("YMD") when known. */
    public static class StockFlowItemBatch implements Serializable {
        private String batchNo;
        private BigDecimal updateStock;
        private String expiryDate;
        private String productionDate;

        /**
         * The batch number and quantity are required at construction; the dates are optional and
         * are set afterwards.
         */
        public StockFlowItemBatch(String batchNo, BigDecimal updateStock) {
            this.batchNo = batchNo;
            this.updateStock = updateStock;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public BigDecimal getUpdateStock() {
            return updateStock;
        }

        /**
         * Lets a batch's quantity be changed after construction, while its batch number stays
         * fixed.
         */
        public void setUpdateStock(BigDecimal updateStock) {
            this.updateStock = updateStock;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }
    }
}
