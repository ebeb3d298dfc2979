package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A group of colours or sizes the shop has set up (its uid and name). */
public class SyncProductColorSizeGroup implements Serializable {
    private Long uid;
    private String groupName;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
