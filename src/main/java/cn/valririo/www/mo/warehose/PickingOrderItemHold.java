/*
 * Carries a picked line's identifiers, picked quantity and check time, together with the
 * traceability codes scanned for it, as a serializable bean. Each code repeats a product uid, so a
 * code can be matched to a product on its own. The class only stores values and does not check,
 * copy or derive any of them.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A picked line as sent in an allocation plan: the quantity picked and the traceability codes scanned for it.
 */
public class PickingOrderItemHold implements Serializable {
    private long id;
    private long userId;
    private long productUid;
    private long productUnitUid;
    /**
     * Starts at zero, so a hold sent without a quantity reports nothing picked.
     */
    private BigDecimal allocationQuantity = BigDecimal.ZERO;
    private String pdaCheckDateTime;
    /**
     * Null until set, and the setter stores the list it is given.
     */
    private List<TraceabilityCode> codeList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public String getPdaCheckDateTime() {
        return pdaCheckDateTime;
    }

    public void setPdaCheckDateTime(String pdaCheckDateTime) {
        this.pdaCheckDateTime = pdaCheckDateTime;
    }

    public List<TraceabilityCode> getCodeList() {
        return codeList;
    }

    public void setCodeList(List<TraceabilityCode> codeList) {
        this.codeList = codeList;
    }

    /** One scanned traceability code of a product. */
    public static class TraceabilityCode implements Serializable {
        /**
         * Each code carries its own product uid; nothing in the class ties it to the productUid of
         * the hold that lists it.
         */
        private long productUid;
        private String code;

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

}
