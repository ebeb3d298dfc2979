/*
 * Carries one attribute chosen for a ticket line, as group, name and value strings plus the
 * product attribute's uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** An attribute (taste, size ...) chosen for a ticket line. */
public class SdkTicketAddItemAttribute implements Serializable {
    /**
     * Group, name and value have getters but no setters here, so through this class they can only
     * be read.
     */
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    private long productAttributeUid;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }
}
