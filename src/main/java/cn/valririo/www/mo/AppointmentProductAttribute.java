package cn.valririo.www.mo;

/**
 * A taste or option chosen on an appointment's product: its group, name, the price it adds (attributeValue),
 * the package it belongs to and the product attribute's uid.
 */
public class AppointmentProductAttribute implements java.io.Serializable {
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private long packageUid;
    private long productAttributeUid;

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }
}
