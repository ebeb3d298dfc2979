package cn.valririo.www.otto;

/** The outcome of accepting an online order: state 543133 accepted, 43821 failed (msg says why). */
public class TakeOutOrderAutoEvent {
    public static final int ACCEPTED = 543133;
    public static final int FAILED = 43821;

    private final int state;
    private final String msg;

    public TakeOutOrderAutoEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    /** The order the outcome is about, and the logistics order and platform it was handed to. */
    private String orderNo;
    private long logisticsOrderUid;
    private String platform;

    public TakeOutOrderAutoEvent(int state, String orderNo, long logisticsOrderUid, String platform) {
        this(state, (String) null);
        this.orderNo = orderNo;
        this.logisticsOrderUid = logisticsOrderUid;
        this.platform = platform;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public String getPlatform() {
        return platform;
    }
}
