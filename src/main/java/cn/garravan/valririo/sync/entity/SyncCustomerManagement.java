package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * The store's member management settings as synced to the local table customermanagement: the category a
 * member added at the till gets by default (null: none).
 */
public class SyncCustomerManagement implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private Long defaultCategoryUidForClient;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Long getDefaultCategoryUidForClient() {
        return defaultCategoryUidForClient;
    }

    public void setDefaultCategoryUidForClient(Long defaultCategoryUidForClient) {
        this.defaultCategoryUidForClient = defaultCategoryUidForClient;
    }
}
