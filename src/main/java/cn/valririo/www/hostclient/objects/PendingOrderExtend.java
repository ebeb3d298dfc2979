/*
 * Bundles an order waiting on a table with its dish lines, payments and returned dishes, each
 * reached through plain getters and setters with no checks. orderItems starts as an empty list,
 * while payments and refundItems stay null until their setters run, so a reader of those two must
 * handle null. The setters store the list they are given as it is, so later changes to that list
 * show through the getter.
 */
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
        // Passing null here replaces the empty default, after which getOrderItems returns null.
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

    /** What was paid on the order. */
    private java.util.List<PendingPayment> payments;

    public java.util.List<PendingPayment> getPayments() {
        return payments;
    }

    public void setPayments(java.util.List<PendingPayment> payments) {
        this.payments = payments;
    }

    /** The dishes returned from the order. */
    private java.util.List<PendingOrderRefundItem> refundItems;

    public java.util.List<PendingOrderRefundItem> getRefundItems() {
        return refundItems;
    }

    public void setRefundItems(java.util.List<PendingOrderRefundItem> refundItems) {
        this.refundItems = refundItems;
    }
}
