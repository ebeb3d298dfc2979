package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product the store may produce (pos/v1/product/queryProduceConfig): the semi-finished product
 * and, when set, the finished product one unit of it becomes, in what quantity and unit.
 */
public class SyncSemiFinishedProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private Long semiFinishedProductUid;
    private Long finishedProductUid;
    private BigDecimal finishedProductQuantity;
    private Long finishedProductUnitUid;

    public long getUid() {
        return uid;
    }

    public Long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public void setSemiFinishedProductUid(Long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public Long getFinishedProductUid() {
        return finishedProductUid;
    }

    public BigDecimal getFinishedProductQuantity() {
        return finishedProductQuantity;
    }

    public Long getFinishedProductUnitUid() {
        return finishedProductUnitUid;
    }
}
