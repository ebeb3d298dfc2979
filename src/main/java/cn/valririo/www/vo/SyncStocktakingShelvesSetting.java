package cn.valririo.www.vo;

import java.io.Serializable;

/** A shelf of the store a collecting scheme may cover (synced table stocktakingshelvessetting). */
public class SyncStocktakingShelvesSetting implements Serializable {
    private long uid;
    private String name;
    private String number;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
