package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A tag given to a customer (the tag's uid; the tag's name is in the local customer tag table).
 */
public class CustomerTagMapping implements Serializable {
    private long userId;
    private long customerTagUid;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCustomerTagUid() {
        return customerTagUid;
    }

    public void setCustomerTagUid(long customerTagUid) {
        this.customerTagUid = customerTagUid;
    }
}
