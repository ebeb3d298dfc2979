package cn.valririo.www.vo;

import java.io.Serializable;

/** The table a ticket was taken at and when it was opened. */
public class TicketOnTable implements Serializable {
    private long tableUid;
    private long tableAreaUid;
    private String openingTime;

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getTableAreaUid() {
        return tableAreaUid;
    }

    public void setTableAreaUid(long tableAreaUid) {
        this.tableAreaUid = tableAreaUid;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    /** The table card (number plate) the guests were given. */
    private String tableCardNo;

    public String getTableCardNo() {
        return tableCardNo;
    }

    public void setTableCardNo(String tableCardNo) {
        this.tableCardNo = tableCardNo;
    }
}
