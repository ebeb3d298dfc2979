/*
 * Holds one unit of measure as a uid, a name and an enabled flag.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A unit of measure (table productunit).
 */
public class SyncProductUnit implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private String name;
    private int enable;

    /**
     * Unboxes the Long field into a long, so it throws NullPointerException if uid was never set.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
