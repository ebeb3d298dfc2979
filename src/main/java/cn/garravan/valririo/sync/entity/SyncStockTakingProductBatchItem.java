/*
 * Carries one batch row of a completed stock-taking as a serializable bean, tying a product and a
 * batch number to the stock-taking through stockTakingUid. Each field is passed through its getter
 * and setter unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A batch line of a finished stock-taking (table StockTakingProductBatchItem).
 */
public class SyncStockTakingProductBatchItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private Long stockTakingUid;
    private Long productUid;
    /**
     * The same product may appear in several rows, one for each batch number.
     */
    private String productBatchNo;
    /**
     * BigDecimal, so a fractional count keeps its exact value.
     */
    private BigDecimal newStock;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getStockTakingUid() {
        return stockTakingUid;
    }

    public void setStockTakingUid(Long stockTakingUid) {
        this.stockTakingUid = stockTakingUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }
}
