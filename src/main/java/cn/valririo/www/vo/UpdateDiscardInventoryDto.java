/*
 * Bundles the changed discard lines with the discard's ids and the cashier making the change. The
 * constructor fixes every value except the line list.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** Changes to the lines of a discard waiting for approval, sent as one update. */
public class UpdateDiscardInventoryDto implements Serializable {
    /**
     * Fixed, so that a serialized form stays readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private long uid;
    private long discardInventoryId;
    private long cashierUid;
    /**
     * Held by reference as passed. setUpdateItems swaps in a new list, and a null list is stored
     * as it is.
     */
    private List<UpdateDiscardInventoryItem> updateItems;

    public UpdateDiscardInventoryDto(long uid, long discardInventoryId, long cashierUid, List<UpdateDiscardInventoryItem> updateItems) {
        this.uid = uid;
        this.discardInventoryId = discardInventoryId;
        this.cashierUid = cashierUid;
        this.updateItems = updateItems;
    }

    public long getUid() {
        return uid;
    }

    public long getDiscardInventoryId() {
        return discardInventoryId;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public List<UpdateDiscardInventoryItem> getUpdateItems() {
        return updateItems;
    }

    public void setUpdateItems(List<UpdateDiscardInventoryItem> updateItems) {
        this.updateItems = updateItems;
    }
}
