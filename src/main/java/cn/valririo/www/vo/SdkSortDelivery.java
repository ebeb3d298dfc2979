package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A sorted delivery (by its number) and the products packed in it.
 */
public class SdkSortDelivery implements Serializable {
    private String deliveryNo;
    private List<SdkSortDeliveryItem> items;

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public List<SdkSortDeliveryItem> getItems() {
        return items;
    }

    public void setItems(List<SdkSortDeliveryItem> items) {
        this.items = items;
    }
}
