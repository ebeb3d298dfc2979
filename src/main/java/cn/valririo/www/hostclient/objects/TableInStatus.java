package cn.valririo.www.hostclient.objects;

/** What stands on a table: free, opened, ordered, paid. */
public enum TableInStatus {
    Free, Opened, Ordered, Paid
}
