package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A payment a local card terminal made for a ticket, as kept on the device (LocalDb): the user, the ticket and the amount. */
public class UnionPayResult implements Serializable {
    private long userId;
    private long ticketUid;
    private BigDecimal amount;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /** Whether the pay is given back by a refund; a revoke undoes only a pay not yet settled, which this result does not record. */
    public boolean shouldRefund() {
        return true;
    }
}
