package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product of a stocktake: the quantity counted in the unit it was counted in (takingStock) and the same in the
 * base unit (newStock). operateType 1 is counted, 2 set to zero by a zero commit.
 */
public class SdkStockTakingItem implements Serializable {
    private Long productUid;
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    private String productUnitName;
    private BigDecimal newStock;
    private Integer operateType;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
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

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    /** The counts of each batch of a batch product. */
    private java.util.List<cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem> batchItems;

    public java.util.List<cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem> getBatchItems() {
        return batchItems;
    }

    public void setBatchItems(java.util.List<cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem> batchItems) {
        this.batchItems = batchItems;
    }

    /** The stock before the count; -993684 marks a product whose category sell state is to be set back (clothing trade). */
    private BigDecimal stockRest;

    public BigDecimal getStockRest() {
        return stockRest;
    }

    public void setStockRest(BigDecimal stockRest) {
        this.stockRest = stockRest;
    }
}
