package cn.valririo.www.otto;

import cn.valririo.www.otto.data.CDCustomer;

/**
 * What the customer display shows next (type 1: the member of the cart, 5: the order, 6: the payment
 * result), with the member or the order's uid when there is one.
 */
public class ClientDisplayEvent {

    private final int type;
    private CDCustomer cdCustomer;
    private long orderUid;

    public ClientDisplayEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public CDCustomer getCDCustomer() {
        return cdCustomer;
    }

    public void setCDCustomer(CDCustomer cdCustomer) {
        this.cdCustomer = cdCustomer;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }
}
