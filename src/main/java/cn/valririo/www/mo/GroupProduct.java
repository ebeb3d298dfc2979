package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A product picked into a combo group; mainProduct is set once it belongs to a chosen combo.
 */
public class GroupProduct implements Serializable {
    private Long groupUid;
    private Product mainProduct;

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }
}
