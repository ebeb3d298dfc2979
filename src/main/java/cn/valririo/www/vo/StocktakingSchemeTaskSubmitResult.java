package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One line of a data-collecting task's submission: a product and the quantity the task collected of it. */
public class StocktakingSchemeTaskSubmitResult implements Serializable {
    private long productUid;
    private BigDecimal quantity;

    public StocktakingSchemeTaskSubmitResult(long productUid, BigDecimal quantity) {
        this.productUid = productUid;
        this.quantity = quantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
