/*
 * Holds one batch share of a discard line as three nullable fields, filled by the full constructor
 * or by setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * How much of one product batch a discard line takes, in the line's unit.
 */
public class DiscardInventoryProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productBatchUid;
    private Long productUnitUid;
    /**
     * Given in the unit named by productUnitUid, the same unit as the discard line.
     */
    private BigDecimal quantity;

    /**
     * Leaves all three fields null, for filling through the setters.
     */
    public DiscardInventoryProductBatch() {
    }

    /**
     * Stores the three values as given; nothing checks for null uids or a zero or negative
     * quantity.
     */
    public DiscardInventoryProductBatch(Long productBatchUid, Long productUnitUid, BigDecimal quantity) {
        this.productBatchUid = productBatchUid;
        this.productUnitUid = productUnitUid;
        this.quantity = quantity;
    }

    public Long getProductBatchUid() {
        return productBatchUid;
    }

    public void setProductBatchUid(Long productBatchUid) {
        this.productBatchUid = productBatchUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
