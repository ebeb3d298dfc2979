/*
 * Pairs the cleared table state's uid with its table's uid; both are primitive longs that read 0
 * when unset, and nothing here checks that they belong together.
 */
package cn.valririo.www.hostclient.objects.request;

import java.io.Serializable;

/** Clearing a table: the table state cleared and its table. */
public class CheTaiRequest implements Serializable {
    private long tableStatusUid;
    private long tableUid;

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }
}
