/*
 * Holds one table lock record as plain fields with no logic of its own.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** A table's lock: the table state's group it holds and the cashier who locked it. */
public class TableStatusLock implements Serializable {
    /**
     * Both uids are primitive longs, so an unset one reads 0 rather than null.
     */
    private long tableStatusUid;
    private long cashierUid;
    /**
     * Kept as the text it arrives in; this class neither parses nor formats the time.
     */
    private String createdDateTime;

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
