package cn.valririo.www.vo;

import java.io.Serializable;

/** One parcel of an order handed to a carrier: the carrier and its tracking number. */
public class OrderShipmentInfo implements Serializable {
    private String carrierId;
    private String trackingNo;

    public String getCarrierId() {
        return carrierId;
    }

    public String getTrackingNo() {
        return trackingNo;
    }
}
