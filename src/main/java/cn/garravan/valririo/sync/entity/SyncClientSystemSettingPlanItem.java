package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * One setting of a settings plan (table clientsystemsettingplanitem): the setting's key and value
 * as JSON (a ClientSystemSettingOptionValueJson).
 */
public class SyncClientSystemSettingPlanItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String optionValueJson;

    public String getOptionValueJson() {
        return optionValueJson;
    }

    public void setOptionValueJson(String optionValueJson) {
        this.optionValueJson = optionValueJson;
    }
}
