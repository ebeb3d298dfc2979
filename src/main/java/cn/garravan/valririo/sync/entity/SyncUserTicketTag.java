/*
 * Carries one ticket tag as a serializable bean: its uid, the owning user id, the group it belongs
 * to and its name, each passed through its getter and setter unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A tag a ticket may carry (table usertickettag), in a group of tags. */
public class SyncUserTicketTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long userId;
    /**
     * Ties the tag to its group by the group's uid; a primitive long, so an unset group reads 0.
     */
    private long groupUid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
