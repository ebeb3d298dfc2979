package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** An order pending on a table, as the host keeps it. */
public class PendingOrderExtend implements Serializable {
    private long uid;
    private long tableUid;
    private PendingOrder order;
    private java.util.List<PendingOrderItem> orderItems = new java.util.ArrayList<>();

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public java.util.List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(java.util.List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }
}
