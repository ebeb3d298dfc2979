package cn.valririo.www.hostclient.objects;

/**
 * How a sale is sent to the host as a pending order: its uid and its batch's, where it was made (its source) and
 * guest count, the remark, and switches for a prepared, waiting or booked order, the kitchen print,
 * the copies, a reused (reversed) ticket and a scanned order.
 */
public class AddPendingOrderParams {
    private final long uid;
    private final long batchUid;
    private final PendingOrderSourceType sourceType;
    private final long peopleCount;
    private final String remark;
    private final boolean prepare;
    private final boolean waiting;
    private final boolean booked;
    private final boolean printKitchen;
    private final long printCount;
    private final boolean reused;
    private final boolean scanned;

    public AddPendingOrderParams(long uid, long batchUid, PendingOrderSourceType sourceType, long peopleCount, String remark, boolean prepare,
                                 boolean waiting, boolean booked, boolean printKitchen, long printCount, boolean reused,
                                 boolean scanned) {
        this.uid = uid;
        this.batchUid = batchUid;
        this.sourceType = sourceType;
        this.peopleCount = peopleCount;
        this.remark = remark;
        this.prepare = prepare;
        this.waiting = waiting;
        this.booked = booked;
        this.printKitchen = printKitchen;
        this.printCount = printCount;
        this.reused = reused;
        this.scanned = scanned;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public long getUid() {
        return uid;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isPrintKitchen() {
        return printKitchen;
    }

    public boolean isReused() {
        return reused;
    }
}
