/*
 * Holds one message as plain fields: uid, title, text, creation time and read status. The creation
 * time stays the text it arrived as and is never parsed here.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A message the head office sent to the store.
 */
public class SyncNotification implements Serializable {
    private long uid;
    private String title;
    private String content;
    /**
     * Kept as a String, so any date formatting or comparison falls to the caller.
     */
    private String createdDatetime;
    /** 0: not read yet; 1: read. */
    private int status;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The message's text (its content). */
    public String getMessage() {
        // Reads the same field as getContent, so setContent changes what both return.
        return content;
    }
}
