/*
 * Plain holder of one synced row with two keys and nothing derived; both are boxed Long, so an
 * unset key reads null rather than 0.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A category offered for selection (table categoryoption). SdkCategoryOption builds on it.
 */
public class SyncCategoryOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private Long categoryUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }
}
