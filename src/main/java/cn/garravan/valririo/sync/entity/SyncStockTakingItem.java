/*
 * Carries one product row of a completed stock-taking as a plain serializable bean. Each field is
 * set and read through its own getter and setter pair with no checks or conversion, so any field,
 * including the count, stays null until a caller sets it.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product line of a finished stock-taking (table stocktakingitem).
 */
public class SyncStockTakingItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    /**
     * Groups product lines by the stock-taking they belong to.
     */
    private Long stockTakingUid;
    private Long productUid;
    /**
     * The counted quantity, held as BigDecimal so a fractional count such as 2.5 keeps its exact
     * value instead of a binary approximation.
     */
    private BigDecimal newStock;
    private Long takingStockUnitUid;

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

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }
}
