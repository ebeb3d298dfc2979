package cn.valririo.www.mo;

import java.io.Serializable;

import cn.valririo.www.vo.SdkCustomer;

/** The member of a ticket (by the order number: a held order uid, a web order ...), as cached on the device. */
public class TicketCustomer implements Serializable {
    private SdkCustomer sdkCustomer;
    private String orderNo;

    public TicketCustomer(SdkCustomer sdkCustomer, String orderNo) {
        this.sdkCustomer = sdkCustomer;
        this.orderNo = orderNo;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
