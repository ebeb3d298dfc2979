package cn.valririo.www.hostclient.communication.common;

/** The kind of a notice the host sends its client devices: the answer to an action asked for, or a data sync. */
public enum NotifyType {
    NOTIFY_ACTION,
    NOTIFY_SYNC
}
