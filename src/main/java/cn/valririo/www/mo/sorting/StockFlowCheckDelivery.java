package cn.valririo.www.mo.sorting;

import java.io.Serializable;

/** A delivery of checked stock flows: its number and the name it is shown under. */
public class StockFlowCheckDelivery implements Serializable {
    private String deliveryNo;
    private String showName;

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
