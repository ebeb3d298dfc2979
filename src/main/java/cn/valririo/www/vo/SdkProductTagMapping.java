/*
 * Pairs a product with a tag; both are set once in the constructor and have no setters, and unlike
 * its neighbours the class is not Serializable.
 */
package cn.valririo.www.vo;

/** A product's tag (synced table producttagmapping). */
public class SdkProductTagMapping {
    /**
     * Only the constructor assigns these two uids.
     */
    private long productUid;
    private long productTagUid;

    public SdkProductTagMapping(long productUid, long productTagUid) {
        this.productUid = productUid;
        this.productTagUid = productTagUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getProductTagUid() {
        return productTagUid;
    }
}
