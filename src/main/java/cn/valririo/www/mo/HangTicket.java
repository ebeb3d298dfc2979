package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A request to the host till about parked orders: type 1 asks for its tables and receipts, type 0 hangs, type 2 adds to a receipt.
 */
public class HangTicket implements Serializable {
    private String account;
    private int type;
    private String markNO;
    private Object sdkSocketOrder;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public Object getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public void setSdkSocketOrder(Object sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }
}
