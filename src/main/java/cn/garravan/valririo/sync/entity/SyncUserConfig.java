package cn.garravan.valririo.sync.entity;

/** One of the store's top-level configs (queryTopLevelUserConfigs): its type number and value. */
public class SyncUserConfig {
    private int configTypeNumber;
    private String configValue;

    public int getConfigTypeNumber() {
        return configTypeNumber;
    }

    public void setConfigTypeNumber(int configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
