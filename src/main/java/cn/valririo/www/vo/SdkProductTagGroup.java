package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A group of product tags.
 */
public class SdkProductTagGroup implements Serializable {
    private long uid;
    private String name;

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
}
