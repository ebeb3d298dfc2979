package cn.valririo.www.hostclient.objects.request;

/** A till's request to delete a table's pending order (action 2006): the table state it stands on. */
public class DeletePendingOrderRequest {
    private long tableStatusUid;

    public long getTableStatusUid() {
        return tableStatusUid;
    }
}
