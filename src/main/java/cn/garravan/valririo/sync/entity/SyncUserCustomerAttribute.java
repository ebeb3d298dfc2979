package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * The store's name for a member archive attribute: attributeKey ("attribute1" ...) and the label shown, attributeValue (table usercustomerattribute).
 */
public class SyncUserCustomerAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attributeKey;
    private String attributeValue;

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    /** 1: the member form must have it filled in. */
    private int isRequire;

    public int getIsRequire() {
        return isRequire;
    }

    public void setIsRequire(int isRequire) {
        this.isRequire = isRequire;
    }
}
