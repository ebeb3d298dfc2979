/*
 * Carries the values for opening or splitting a table, with no checks and no defaults beyond
 * Java's own.
 */
package cn.valririo.www.hostclient.objects.request;

import java.io.Serializable;

/** Opening a table (or splitting one off it): the new table state's uid, the table, its guests, guiders (JSON), remark, wait-for-call mark and who opened it. */
public class KaiTaiRequest implements Serializable {
    private long tableStatusUid;
    private long tableUid;
    /**
     * Any int is accepted, including 0 or a negative number; nothing here limits the guest count.
     */
    private int peopleCount;
    /**
     * Kept as an unparsed JSON string; a reader must parse it before use.
     */
    private String guiders;
    private String remark;
    /**
     * Defaults to false, so a request that never calls setPrepare is not marked as waiting for a
     * call.
     */
    private boolean prepare;
    /**
     * Like the other uids, this reads 0 when never set.
     */
    private long openTableCashierUid;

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

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isPrepare() {
        return prepare;
    }

    public void setPrepare(boolean prepare) {
        this.prepare = prepare;
    }

    public long getOpenTableCashierUid() {
        return openTableCashierUid;
    }

    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.openTableCashierUid = openTableCashierUid;
    }
}
