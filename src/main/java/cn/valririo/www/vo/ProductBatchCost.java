package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A ticket line's take from one product batch: the batch (uid) and the quantity taken from it. */
public class ProductBatchCost implements Serializable {
    private long batchUid;
    private BigDecimal cost;

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }
}
