package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One shift of a cashier as stored on this device: from its start until it is handed over
 * (action 1, with its end), with the shift's totals. Two are the same shift when their ids are.
 */
public class SdkHandover implements Serializable {
    private long id;
    private long cashierUid;
    private int action;
    private int status;
    private String startDatetime;
    private String endDatetime;
    private CashierData cashierData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public CashierData getCashierData() {
        return cashierData;
    }

    public void setCashierData(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SdkHandover && ((SdkHandover) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
