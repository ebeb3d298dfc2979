package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * A member's products put in deposit from a ticket, as sent to the service: who took them in and when,
 * the member, the ticket they were bought on, the remark and the lines.
 */
public class SdkProductDeposit implements Serializable {
    private long uid;
    private long cashierUid;
    private long customerUid;
    private long ticketUid;
    private String depositTime;
    private String remark;
    private List<SdkProductDepositItem> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getDepositTime() {
        return depositTime;
    }

    public void setDepositTime(String depositTime) {
        this.depositTime = depositTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SdkProductDepositItem> getItems() {
        return items;
    }

    public void setItems(List<SdkProductDepositItem> items) {
        this.items = items;
    }
}
