package cn.valririo.www.vo;

import java.io.Serializable;

/** A data-collecting task: one task (uid) of a stocktaking scheme (schemeUid). */
public class StocktakingSchemeTask implements Serializable {
    private long uid;
    private long schemeUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSchemeUid() {
        return schemeUid;
    }

    public void setSchemeUid(long schemeUid) {
        this.schemeUid = schemeUid;
    }
}
