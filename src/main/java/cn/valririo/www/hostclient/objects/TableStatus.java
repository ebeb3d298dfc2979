package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

/** A table's state on the host; a group of joined tables lists each table's status. */
public class TableStatus implements Serializable, Cloneable {
    private long uid;
    private long tableUid;
    private TableInStatus status;
    private String createdDateTime;
    /** The group's states (this one among them), each kept in its own row: not written into this one's. */
    private transient List<TableStatus> groupTableStatuses;

    @Override
    public TableStatus clone() {
        try {
            return (TableStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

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

    // ---- the table map's tiles (EvvoVelTableAdapter)
    /** The level of the table's member (0: none). */
    private long customerCategoryUid;
    /** The uid of the group of joined tables, whose payments count together. */
    private long groupUid;
    /** Whether the table is locked by another till. */
    private boolean lockTaiStatus;
    /** The joined-table set the table stands in (null: none). */
    private LianTaiConfig lianTaiConfig;
    /** More about the state, as JSON (TableStatusAdditionalInfo). */
    private String additionalInfo;

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public boolean getLockTaiStatus() {
        return lockTaiStatus;
    }

    public void setLockTaiStatus(boolean lockTaiStatus) {
        this.lockTaiStatus = lockTaiStatus;
    }

    public LianTaiConfig getLianTaiConfig() {
        return lianTaiConfig;
    }

    public void setLianTaiConfig(LianTaiConfig lianTaiConfig) {
        this.lianTaiConfig = lianTaiConfig;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /** A set of joined tables, by its title. */
    public static class LianTaiConfig implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /** What additionalInfo holds: whether the pre-settlement ticket was printed. */
    public static class TableStatusAdditionalInfo implements Serializable {
        private boolean printPreOrderTicket;

        public boolean isPrintPreOrderTicket() {
            return printPreOrderTicket;
        }

        public void setPrintPreOrderTicket(boolean printPreOrderTicket) {
            this.printPreOrderTicket = printPreOrderTicket;
        }
    }

    private long customerUid;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    private String sysDateTime;

    public String getSysDateTime() {
        return sysDateTime;
    }

    public void setSysDateTime(String sysDateTime) {
        this.sysDateTime = sysDateTime;
    }

    private long rowVersion;

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    private long openTableCashierUid;

    public long getOpenTableCashierUid() {
        return openTableCashierUid;
    }

    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.openTableCashierUid = openTableCashierUid;
    }

    /** The cashier (a guider picked when the table opened) the table's order goes under. */
    private long cashierUid;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }
}
