package cn.valririo.www.otto;

import cn.valririo.www.otto.data.CDCustomer;

/**
 * What the customer display shows next (type 1: the member of the cart, 6: the payment result),
 * with the member when there is one.
 */
public class ClientDisplayEvent {

    private final int type;
    private CDCustomer cdCustomer;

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
}
