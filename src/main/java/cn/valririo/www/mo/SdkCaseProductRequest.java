/*
 * A request bean with six independent fields, each set and read on its own, tying an unpacking,
 * the case-item product and its rule to the operation that needs the stock; no field is checked
 * against another.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A case to unpack for an operation (operateType, operateUid): at least this many of its case-item product are needed.
 */
public class SdkCaseProductRequest implements Serializable {
    /**
     * The three uids are primitive longs, so any left unset read as 0.
     */
    private long unPackUid;
    private long caseItemProductUid;
    /**
     * Note the capitalisation UId; the accessor names follow it, so a rename must change the field
     * and both accessors together.
     */
    private long caseProductItemRuleUId;
    /**
     * Null until set; the class only carries this minimum and never compares it with any current
     * stock.
     */
    private BigDecimal atLeastNeedCaseItemProductStock;
    /**
     * An unchecked string; any value is stored as given.
     */
    private String operateType;
    private long operateUid;

    public long getUnPackUid() {
        return unPackUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public long getCaseProductItemRuleUId() {
        return caseProductItemRuleUId;
    }

    public void setCaseProductItemRuleUId(long caseProductItemRuleUId) {
        this.caseProductItemRuleUId = caseProductItemRuleUId;
    }

    public BigDecimal getAtLeastNeedCaseItemProductStock() {
        return atLeastNeedCaseItemProductStock;
    }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getOperateUid() {
        return operateUid;
    }

    public void setOperateUid(long operateUid) {
        this.operateUid = operateUid;
    }
}
