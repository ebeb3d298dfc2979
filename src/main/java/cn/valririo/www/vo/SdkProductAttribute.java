/*
 * Holds one attribute option of a product as plain fields with getters and setters, and identifies
 * it by uid alone. equals and hashCode both read only uid, so two copies with the same uid but
 * different names, values or quantities count as one in sets and as map keys. enjoyDiscount
 * derives the discount rule from fixedPrice.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One taste/attribute option of a product, belonging to an attribute package.
 */
public class SdkProductAttribute implements Serializable {
    private long uid;
    private long packageUid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private String originalAttributeValue;
    private Integer sortValue;
    /**
     * Only the value 1 marks a fixed price in enjoyDiscount; 0 or any other value lets discounts
     * apply.
     */
    private int fixedPrice;
    private int selectedQty;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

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

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    /**
     * Boxes the int field, so this never returns null.
     */
    public Integer getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(int fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    /** Whether the tag's price takes the line's discounts; a fixed-price tag (fixedPrice 1) does not. */
    public boolean enjoyDiscount() {
        // fixedPrice 1 gives false; fixedPrice 0 or 2 gives true.
        return fixedPrice != 1;
    }

    /** One attribute of the shop is the same attribute, whichever copy holds it. */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        return o instanceof SdkProductAttribute && ((SdkProductAttribute) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Hashes uid alone to stay consistent with equals; changing uid while the object sits in a
        // HashSet or as a map key leaves it filed under its old hash.
        return Long.hashCode(uid);
    }
}
