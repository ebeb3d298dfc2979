package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;

/**
 * A member's pass product (count card) as the sale uses it: the synced card (the card bought, the
 * product it is used on, the times left and its limits) and the uid of the member's card it is.
 */
public class PassProduct extends SyncCustomerPassProduct {
    private long customerPassProductUid;

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }
}
