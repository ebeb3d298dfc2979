/*
 * Holds one batch count made in a running plan as a serializable bean, keyed by plan, participant,
 * product and batch number. The counted amount is held in two forms, takingStock in the unit named
 * by takingStockUnitUid and baseUnitStock, alongside oldStock. No method converts between these
 * amounts or compares them: whoever fills the row sets each figure separately.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A counted batch in the running plan, kept locally until submitted (table stocktakingplanproductbatchstockitem).
 */
public class SyncStockTakingPlanProductBatchStockItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Long id rather than a uid, the only such key in these stock-taking classes.
     */
    private Long id;
    private Long stockTakingPlanUid;
    private Long participantUid;
    private Long productUid;
    /**
     * A product counted in several batches gives several rows that differ in this value.
     */
    private String productBatchNo;
    /**
     * Stays as entered, in the unit named by the next field; baseUnitStock is not worked out from
     * it here, so both must be set together.
     */
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    private BigDecimal baseUnitStock;
    /**
     * Held in the same row as the new counts, so both figures can be read from one object.
     */
    private BigDecimal oldStock;
    /**
     * A primitive int, so an unset value reads 0.
     */
    private int adjustType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(Long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public Long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(Long participantUid) {
        this.participantUid = participantUid;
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

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public BigDecimal getBaseUnitStock() {
        return baseUnitStock;
    }

    public void setBaseUnitStock(BigDecimal baseUnitStock) {
        this.baseUnitStock = baseUnitStock;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }
}
