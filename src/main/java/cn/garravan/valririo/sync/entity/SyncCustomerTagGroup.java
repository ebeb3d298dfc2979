package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A group of member tags (table customertaggroup): whether a member must have one of its tags
 * (isRequired 1), and whether only one of them may be chosen (groupType 1) or several (0).
 */
public class SyncCustomerTagGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long userId;
    private String name;
    private short isRequired;
    private short groupType;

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

    public short getGroupType() {
        return groupType;
    }

    public void setGroupType(short groupType) {
        this.groupType = groupType;
    }
}
