package cn.valririo.www.mo;

import java.io.Serializable;

import cn.valririo.www.vo.SdkCustomer;

/** The member a ticket is for, kept under the key of what is being sold (an order number, a hang receipt). */
public class TicketCustomer implements Serializable {
    private final SdkCustomer sdkCustomer;
    private final String key;

    public TicketCustomer(SdkCustomer sdkCustomer, String key) {
        this.sdkCustomer = sdkCustomer;
        this.key = key;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public String getKey() {
        return key;
    }
}
