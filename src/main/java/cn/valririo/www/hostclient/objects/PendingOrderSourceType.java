package cn.valririo.www.hostclient.objects;

/** Where a pending order was made. */
public enum PendingOrderSourceType {
    Normal
}
