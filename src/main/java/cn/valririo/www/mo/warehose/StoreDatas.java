package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One store's share of a product when goods are divided among stores: the store's request user id and the quantity allocated to it.
 */
public class StoreDatas implements Serializable {
    private String prUserId;
    private BigDecimal allocationQuantity;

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
