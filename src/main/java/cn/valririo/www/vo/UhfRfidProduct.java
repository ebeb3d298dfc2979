/*
 * Holds one tag-to-product binding as a serializable bean with plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** An RFID tag (EPC) bound to a product, with the tag's status (1 in use). */
public class UhfRfidProduct implements Serializable {
    /**
     * This is a primitive, so a product that was never set reads 0.
     */
    private long productUid;
    private String rfidCardEpc;
    /**
     * Any value other than 1 is stored as given; the class does not check it.
     */
    private int rfidCardStatus;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public int getRfidCardStatus() {
        return rfidCardStatus;
    }

    public void setRfidCardStatus(int rfidCardStatus) {
        this.rfidCardStatus = rfidCardStatus;
    }
}
