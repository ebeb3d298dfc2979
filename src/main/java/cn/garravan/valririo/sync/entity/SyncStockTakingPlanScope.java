package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * What a plan covers: entityKey is a category, brand, area or template uid, by plan type (table stocktakingplanscope).
 */
public class SyncStockTakingPlanScope implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private Long stockTakingPlanUid;
    private int entityType;
    private long entityKey;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(Long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }
}
