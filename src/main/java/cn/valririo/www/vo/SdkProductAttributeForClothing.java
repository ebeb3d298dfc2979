/*
 * Carries the label facts of one clothing product as plain fields, keyed to the product by
 * productUid. It has no logic of its own, so each value is whatever its setter last stored.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A clothing product's label facts: material, place of origin, standard it is made to, safety class (table productattributeforclothing). */
public class SdkProductAttributeForClothing implements Serializable {
    /**
     * A primitive long, so an unset record reads as 0 rather than null.
     */
    private long productUid;
    private String material;
    private String originalPlace;
    private String performStandard;
    private String stc;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getOriginalPlace() {
        return originalPlace;
    }

    public void setOriginalPlace(String originalPlace) {
        this.originalPlace = originalPlace;
    }

    public String getPerformStandard() {
        return performStandard;
    }

    public void setPerformStandard(String performStandard) {
        this.performStandard = performStandard;
    }

    public String getStc() {
        return stc;
    }

    public void setStc(String stc) {
        this.stc = stc;
    }
}
