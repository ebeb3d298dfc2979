/*
 * A plain serializable answer to a request for RFID tag numbers; its fields are only set and read,
 * with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** The RFID tag serial numbers given to a product: quantity numbers from start. */
public class ProductRFIDEpcResult implements Serializable {
    private long productUid;
    /**
     * The first serial of the block. With start 100 and quantity 3, the product gets 100, 101 and
     * 102.
     */
    private long start;
    private int quantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
