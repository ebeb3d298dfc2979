/*
 * Carries one batch of table-state changes as three lists: states to apply, plus table-state uids
 * and pending-order uids to remove. Callers read each list separately.
 */
package cn.valririo.www.hostclient.objects.dtos;

import java.io.Serializable;
import java.util.List;

/** Table states another till changed and the ones it dropped (their uids). */
public class ChangeTableStatusAndPendingOrderSimpleDto implements Serializable {
    /**
     * Any of the three lists may be null, and the getters return the stored list itself.
     */
    private java.util.List<cn.valririo.www.hostclient.objects.TableStatus> tableStatuses;
    private java.util.List<Long> deleteTableStatusUIds;
    /**
     * Has a getter but no setter here, so an instance built only through setters leaves this list
     * null.
     */
    private java.util.List<Long> deletePendingOrderUIds;

    public java.util.List<Long> getDeletePendingOrderUIds() {
        return deletePendingOrderUIds;
    }

    public java.util.List<cn.valririo.www.hostclient.objects.TableStatus> getTableStatuses() {
        return tableStatuses;
    }

    public void setTableStatuses(java.util.List<cn.valririo.www.hostclient.objects.TableStatus> tableStatuses) {
        this.tableStatuses = tableStatuses;
    }

    public java.util.List<Long> getDeleteTableStatusUIds() {
        return deleteTableStatusUIds;
    }

    public void setDeleteTableStatusUIds(java.util.List<Long> deleteTableStatusUIds) {
        this.deleteTableStatusUIds = deleteTableStatusUIds;
    }
}
