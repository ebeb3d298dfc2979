package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The share of a line ordered for combined tables that one table takes: the table's status and
 * pending order, the pending order line and batch it lands in (0 until the host places it), the
 * quantity.
 */
public class PendingOrderItemCombinedTableInfo implements Serializable {
    private final long tableStatusUid;
    private final long pendingOrderUid;
    private final long pendingOrderItemUid;
    private final int orderBatch;
    private final BigDecimal quantity;

    public PendingOrderItemCombinedTableInfo(long tableStatusUid, long pendingOrderUid, long pendingOrderItemUid,
                                             int orderBatch, BigDecimal quantity) {
        this.tableStatusUid = tableStatusUid;
        this.pendingOrderUid = pendingOrderUid;
        this.pendingOrderItemUid = pendingOrderItemUid;
        this.orderBatch = orderBatch;
        this.quantity = quantity;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
