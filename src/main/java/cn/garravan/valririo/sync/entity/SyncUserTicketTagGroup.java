/*
 * Carries one ticket tag group as a serializable bean: uid, owning user id, name and the required
 * flag, each passed through its getter and setter unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A group of ticket tags (table usertickettaggroup): whether a ticket must carry one of them (isRequired 1). */
public class SyncUserTicketTagGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long userId;
    private String name;
    /**
     * A short, so callers pass a short value or cast an int; an unset flag reads 0.
     */
    private short isRequired;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(short isRequired) {
        this.isRequired = isRequired;
    }
}
