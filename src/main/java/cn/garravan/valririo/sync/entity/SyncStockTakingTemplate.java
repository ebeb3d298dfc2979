package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A stock-taking template (table stocktakingtemplate).
 */
public class SyncStockTakingTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private String name;

    public Long getUid() {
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
}
