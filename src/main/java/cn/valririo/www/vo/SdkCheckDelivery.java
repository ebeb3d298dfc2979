package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A delivery slip of a stock flow in (its number and products); hasScanDeliveryCode once its number was scanned.
 */
public class SdkCheckDelivery implements Serializable {
    private String deliveryNo;
    private boolean hasScanDeliveryCode;
    private List<SdkCheckDeliveryItem> items;

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public boolean isHasScanDeliveryCode() {
        return hasScanDeliveryCode;
    }

    public void setHasScanDeliveryCode(boolean hasScanDeliveryCode) {
        this.hasScanDeliveryCode = hasScanDeliveryCode;
    }

    public List<SdkCheckDeliveryItem> getItems() {
        return items;
    }

    public void setItems(List<SdkCheckDeliveryItem> items) {
        this.items = items;
    }
}
