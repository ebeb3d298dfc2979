package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** One round of ordering at a table: who sent it (cashier, guiders as JSON), when, and whether it opened the order. */
public class OrderBatch implements Serializable {
    private long cashierUid;
    private String guiders;
    private String createdDateTime;
    private boolean initialOrder;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public boolean isInitialOrder() {
        return initialOrder;
    }

    public void setInitialOrder(boolean initialOrder) {
        this.initialOrder = initialOrder;
    }
}
