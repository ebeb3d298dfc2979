package cn.valririo.www.vo;

import java.io.Serializable;

/** A product's link to one of its attributes (tags), as the data sync keeps it (table productattributemapping). */
public class SdkProductAttributeMapping implements Serializable {
    private long productUid;
    private long productAttributeUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }
}
