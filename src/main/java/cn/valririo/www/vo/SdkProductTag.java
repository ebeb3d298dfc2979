/*
 * A serializable bean of a tag's uid, name and group uid, with plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product tag.
 */
public class SdkProductTag implements Serializable {
    /**
     * The uid is a primitive long, and so is groupUid below, so an unset one reads 0 rather than
     * null.
     */
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The tag group the tag belongs to. */
    private long groupUid;

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }
}
