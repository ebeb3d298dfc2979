package cn.valririo.www.vo;

import java.math.BigDecimal;

/** A product collected by a finished data-collecting task, as the server pages them. */
public class CheckDataCollectAreaProduct {
    private long productUid;
    private BigDecimal quantity;

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
