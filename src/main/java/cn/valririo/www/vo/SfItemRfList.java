package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The RFID tags (EPCs) of a product in a confirmed stock-flow return.
 */
public class SfItemRfList implements Serializable {
    private Long productUid;
    private List<String> rfidCardEpcList;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public List<String> getRfidCardEpcList() {
        return rfidCardEpcList;
    }

    public void setRfidCardEpcList(List<String> rfidCardEpcList) {
        this.rfidCardEpcList = rfidCardEpcList;
    }
}
