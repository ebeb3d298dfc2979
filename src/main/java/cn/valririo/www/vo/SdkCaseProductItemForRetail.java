/*
 * Stores one rule linking a case product to an item product it contains, with the quantity of the
 * item per case. It is a plain serializable bean; nothing here checks that the two uids differ or
 * that the quantity is positive.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One rule of a case (package) product: the case product holds caseItemProductQuantity of the item product.
 */
public class SdkCaseProductItemForRetail implements Serializable {
    /**
     * The rule's own uid, separate from the two product uids below.
     */
    private long uid;
    private long caseProductUid;
    private long caseItemProductUid;
    /**
     * The quantity of the item in one case. With 6 here, 2 cases take 12 of the item product. A
     * BigDecimal allows fractional amounts.
     */
    private BigDecimal caseItemProductQuantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }
}
