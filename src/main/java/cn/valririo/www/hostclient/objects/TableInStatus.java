package cn.valririo.www.hostclient.objects;

/** What stands on a table: free, held (opened, nothing ordered), ordered, paid (in part, on this till), to be cleared. */
public enum TableInStatus {
    Normal(0), BookedUp(1), Ordered(2), Paid(3), ToBeCleared(4), PartialPaid(5), LocalPaid(6);

    /** The number a status is kept under. */
    private final int status;

    TableInStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
