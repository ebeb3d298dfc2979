/*
 * Wraps the list of notifications in a bean for the server's answer.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncNotification;

/**
 * The store's messages the server returned.
 */
public class MessageResult implements Serializable {
    private List<SyncNotification> syncNotifications;

    /**
     * Returns the held list itself, or null when none was set.
     */
    public List<SyncNotification> getSyncNotifications() {
        return syncNotifications;
    }

    public void setSyncNotifications(List<SyncNotification> syncNotifications) {
        this.syncNotifications = syncNotifications;
    }
}
