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
}
