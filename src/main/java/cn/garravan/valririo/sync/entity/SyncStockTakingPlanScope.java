/*
 * Records one item in a stock-taking plan's coverage as a serializable bean: a scope type together
 * with the key of the entity it names, tied to a plan by stockTakingPlanUid. Getters and setters
 * pass the values through unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * What a plan covers: scopeType 1 category, 3 tag, 5 template ...; entityKey is that category, brand, area or template uid (table stocktakingplanscope).
 */
public class SyncStockTakingPlanScope implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private Long stockTakingPlanUid;
    /**
     * Chooses how entityKey is read; an unset type reads 0.
     */
    private int scopeType;
    /**
     * A primitive long, unlike the Long uids around it, so an unset key reads 0, never null.
     */
    private long entityKey;
    /**
     * Int id and userId sit beside the Long uid; both read 0 until set.
     */
    private int id;
    private int userId;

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

    public int getScopeType() {
        return scopeType;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
