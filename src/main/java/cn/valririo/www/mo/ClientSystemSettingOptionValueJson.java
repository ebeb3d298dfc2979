package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One system setting sent by the server: the setting key and its value.
 */
public class ClientSystemSettingOptionValueJson implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
