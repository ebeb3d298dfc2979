package cn.valririo.www.hostclient.objects;

/** What stands on a table: free, opened, ordered, paid. */
public enum TableInStatus {
    Free(0), Opened(1), Ordered(2), Paid(3), ToBeCleared(4);

    /** The number a status is kept under. */
    private final int status;

    TableInStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
