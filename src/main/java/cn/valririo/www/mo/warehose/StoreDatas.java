package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One store's share of a product when goods are divided among stores: the store's request user id and the quantity allocated to it.
 */
public class StoreDatas implements Serializable {
    private String prUserId;
    private BigDecimal allocationQuantity;
    /** As the split lines come from the service: the store's name, the line, what it asked for and what it was divided so far. */
    private String company;
    private long splitItemId;
    private BigDecimal requestQuantity = BigDecimal.ZERO;
    private BigDecimal rationedQuantity = BigDecimal.ZERO;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getSplitItemId() {
        return splitItemId;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public BigDecimal getRationedQuantity() {
        return rationedQuantity;
    }

    public void setRationedQuantity(BigDecimal rationedQuantity) {
        this.rationedQuantity = rationedQuantity;
    }

    public String getPrUserId() {
        return prUserId;
    }

    public void setPrUserId(String prUserId) {
        this.prUserId = prUserId;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }
}
