package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * How a ticket's goods leave the shop (taken now, picked up later, delivered). Two instances are
 * equal when their codes are, so a type passed through an intent still matches the enum's.
 */
public class SdkTicketDeliveryType implements Serializable {
    private int code;
    private String name;

    public SdkTicketDeliveryType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SdkTicketDeliveryType && ((SdkTicketDeliveryType) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }
}
