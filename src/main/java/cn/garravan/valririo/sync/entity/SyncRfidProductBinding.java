package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * The binding of an RFID tag (its card id) to a product (table rfidproductbinding), filled by the data
 * sync and by the binding screen. Two bindings are the same when they bind the same tag to the same product.
 */
public class SyncRfidProductBinding implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private String rfidCardId;
    private int userId;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardId() {
        return rfidCardId;
    }

    public void setRfidCardId(String rfidCardId) {
        this.rfidCardId = rfidCardId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SyncRfidProductBinding)) {
            return false;
        }
        SyncRfidProductBinding other = (SyncRfidProductBinding) o;
        return productUid == other.productUid && Objects.equals(rfidCardId, other.rfidCardId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productUid, rfidCardId);
    }
}
