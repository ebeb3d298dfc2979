/*
 * Carries one stored remarks option, with its uid, the owning user id and the text, through
 * getters and setters that pass values unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A ready-made reason for a stock flow (table stockflowremarksoption).
 */
public class SyncStockflowRemarksOption implements Serializable {
    private long uid;
    private long userId;
    /**
     * The text offered as a ready choice.
     */
    private String content;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
