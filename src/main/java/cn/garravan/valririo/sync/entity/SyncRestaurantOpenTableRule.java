package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A rule of what an opened table must order: a product group to pick one from (ruleType 1) or combos to make up (else), counted by the guests (openTableType 0) or one a table. */
public class SyncRestaurantOpenTableRule implements Serializable {
    private long uid;
    private String name;
    private int ruleType;
    private int openTableType;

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

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getOpenTableType() {
        return openTableType;
    }

    public void setOpenTableType(int openTableType) {
        this.openTableType = openTableType;
    }
}
