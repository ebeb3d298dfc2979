/*
 * Records one outer coupon code against a ticket by the ticket's uid, with its own uid. All
 * accessors are plain getters and setters with no checks.
 */
package cn.valririo.www.mo.outerCoupon;

/** An outside platform's coupon used on a ticket: its code and state (1 used, 2 cancelled). */
public class UseOuterCoupon {
    private long uid;
    private long ticketUid;
    private String code;
    /**
     * A new instance reads 0 here, which is neither of the two states the class comment lists.
     */
    private int state;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
