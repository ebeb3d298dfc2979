/*
 * Records one return of a dish against a pending order, linked to the order by pendingOrderUid and
 * to the dish line by pendingOrderItemUid; it holds fields with getters and setters and no logic.
 * Quantity and amount start at zero, so a record never filled in reads as nothing returned rather
 * than null. The product name, reason and both times stay null until set, and the times are kept
 * as strings that nothing here parses or checks.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A dish returned from a table's pending order: the line it came from, the product, how much was
 * returned (a weighed dish counts as one), when, and why.
 */
public class PendingOrderRefundItem implements Serializable {
    private long uid;
    private long pendingOrderUid;
    /**
     * Meant to match the uid of a PendingOrderItem in the same order; nothing here checks that
     * such a line exists.
     */
    private long pendingOrderItemUid;
    private long productUid;
    private String productName;
    /**
     * Zero by default; setRefundQuantity stores whatever it is given, null or negative included,
     * and nothing ties it to refundAmount.
     */
    private BigDecimal refundQuantity = BigDecimal.ZERO;
    private BigDecimal refundAmount = BigDecimal.ZERO;
    private boolean weighing;
    /**
     * Both this and createdDateTime are free strings; nothing here orders them or requires either
     * to be set.
     */
    private String refundTime;
    private String createdDateTime;
    private String refundReason;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderItemUid() {
        return pendingOrderItemUid;
    }

    public void setPendingOrderItemUid(long pendingOrderItemUid) {
        this.pendingOrderItemUid = pendingOrderItemUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public boolean isWeighing() {
        return weighing;
    }

    public void setWeighing(boolean weighing) {
        this.weighing = weighing;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }
}
