package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A named set of product attributes (table productattributepackage).
 */
public class SyncProductAttributePackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private String packageName;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
