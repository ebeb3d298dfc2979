package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** An order pending on a table, as the host keeps it. */
public class PendingOrderExtend implements Serializable {
    private long uid;
    private long tableUid;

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
