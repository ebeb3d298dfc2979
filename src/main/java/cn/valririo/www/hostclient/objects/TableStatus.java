package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

/** A table's state on the host; a group of joined tables lists each table's status. */
public class TableStatus implements Serializable {
    private long uid;
    private long tableUid;
    private TableInStatus status;
    private String createdDateTime;
    private List<TableStatus> groupTableStatuses;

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

    public TableInStatus getStatus() {
        return status;
    }

    public void setStatus(TableInStatus status) {
        this.status = status;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public List<TableStatus> getGroupTableStatuses() {
        return groupTableStatuses;
    }

    public void setGroupTableStatuses(List<TableStatus> groupTableStatuses) {
        this.groupTableStatuses = groupTableStatuses;
    }

    private String markNo;

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }
    private long pendingOrderUid;

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }
    private String guiders;

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    private int peopleCount;

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    private boolean prepare;

    /** Whether the table's dishes wait to be called before they are made. */
    public boolean isPrepare() {
        return prepare;
    }

    public void setPrepare(boolean prepare) {
        this.prepare = prepare;
    }

    /** When the host last changed this status ("yyyy-MM-dd HH:mm:ss"). */
    private String updatedDateTime;

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }
}
