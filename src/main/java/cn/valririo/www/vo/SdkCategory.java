/*
 * A serializable product category identified by its uid alone. Because of this, it works as a set
 * element or map key and can be found with a probe built from just the uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product category.
 */
public class SdkCategory implements Serializable {
    private long uid;
    private String name;
    /** The parent category's uid; 0 for a top-level category. */
    private long parentUid;

    public SdkCategory() {
    }

    /**
     * Builds such a probe: name stays null and parentUid stays 0.
     */
    public SdkCategory(long uid) {
        this.uid = uid;
    }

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

    public long getParentUid() {
        return parentUid;
    }

    public void setParentUid(long parentUid) {
        this.parentUid = parentUid;
    }

    /** Categories are the same when their uids are. */
    @Override
    public boolean equals(Object o) {
        // Name and parent are ignored, so two objects with the same uid but different names count
        // as equal.
        return o instanceof SdkCategory && ((SdkCategory) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Hashes only the uid, which matches equals.
        return Long.hashCode(uid);
    }
}
