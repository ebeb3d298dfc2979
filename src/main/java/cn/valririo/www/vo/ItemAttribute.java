package cn.valririo.www.vo;

import java.io.Serializable;

/** An attribute (extra, taste, option) chosen for an item of an online order. */
public class ItemAttribute implements Serializable {
    private String attributeName;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
}
