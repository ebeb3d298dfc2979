/*
 * Holds one batch's collected quantity as a serializable bean, keyed by task uid, product uid and
 * batch number, with every field set through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What a data-collecting task collected of one batch of a product. */
public class StocktakingSchemeTaskResultOfBatch implements Serializable {
    private long schemetaskUid;
    private long productUid;
    /**
     * Together with productUid, this tells apart the batches of one product within a task; the
     * class itself does not check for duplicates.
     */
    private String productBatchNo;
    /**
     * Null until set, so check it before arithmetic.
     */
    private BigDecimal quantity;

    public long getSchemetaskUid() {
        return schemetaskUid;
    }

    public void setSchemetaskUid(long schemetaskUid) {
        this.schemetaskUid = schemetaskUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
