package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** One of the account's settings (synced, table userconfig): its number and value. */
public class SyncUserConfig implements Serializable {
    private long uid;
    private long configUid;
    private String configValue;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getConfigUid() {
        return configUid;
    }

    public void setConfigUid(long configUid) {
        this.configUid = configUid;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
