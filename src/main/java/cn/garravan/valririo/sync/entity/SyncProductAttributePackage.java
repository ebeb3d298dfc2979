/*
 * Holds a named attribute set: uid, name, whether the discount applies, type, the minimum number
 * of tastes, a display name and a sort key. The display name and the sort key come after the base
 * fields and are plain stored values.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A named set of product attributes (table productattributepackage).
 */
public class SyncProductAttributePackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private String packageName;
    /**
     * Stored as a primitive int but returned as an Integer, so it defaults to 0 and
     * getEnjoyDiscount never returns null.
     */
    private int enjoyDiscount;
    private int packageType;
    /**
     * A primitive, so it reads 0 when the sync leaves it out.
     */
    private int minTastes;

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

    /**
     * Boxes the int field, so callers comparing the result with == against another Integer compare
     * references, not values.
     */
    public Integer getEnjoyDiscount() {
        return enjoyDiscount;
    }

    public void setEnjoyDiscount(int enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getMinTastes() {
        return minTastes;
    }

    public void setMinTastes(int minTastes) {
        this.minTastes = minTastes;
    }

    /** The name shown for the package; the package name when empty. */
    private String packageDisplayName;

    public String getPackageDisplayName() {
        return packageDisplayName;
    }

    public void setPackageDisplayName(String packageDisplayName) {
        this.packageDisplayName = packageDisplayName;
    }

    /** Where the group comes in the list (as text; lower first). */
    private String sortValue;

    /**
     * A String, so comparing two values with compareTo puts "10" before "9".
     */
    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }
}
