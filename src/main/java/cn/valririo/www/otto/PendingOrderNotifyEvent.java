package cn.valririo.www.otto;

import cn.valririo.www.hostclient.communication.entity.NotifyInformation;

/** Posted on the bus when the host's notice about pending (table) orders arrives. */
public class PendingOrderNotifyEvent {
    private final NotifyInformation notifyInformation;

    public PendingOrderNotifyEvent(NotifyInformation notifyInformation) {
        this.notifyInformation = notifyInformation;
    }

    public NotifyInformation getNotifyInformation() {
        return notifyInformation;
    }
}
