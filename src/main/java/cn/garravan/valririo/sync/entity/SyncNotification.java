package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A message the head office sent to the store.
 */
public class SyncNotification implements Serializable {
    private long uid;
    private String title;
    private String content;
    private String createdDatetime;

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
}
