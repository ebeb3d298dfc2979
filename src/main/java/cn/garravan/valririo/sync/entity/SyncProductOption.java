/*
 * Holds, per product and account, whether the product is hidden from the online shop and from the
 * self-service kiosk. There is no equals override, so two objects for the same product are
 * distinct.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** Where a product is offered: hidden from the online shop or the self-service kiosk (1) (synced table productoption). */
public class SyncProductOption implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so an option without a product reads 0.
     */
    private long productUid;
    private int userId;
    /**
     * Boxed, so null means the option was never set, which is distinct from an explicit 0.
     */
    private Integer hideFromEShop;
    /**
     * Same rule as hideFromEShop: null, 0 and 1 are three separate states.
     */
    private Integer hideFromSelfService;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(Integer hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public Integer getHideFromSelfService() {
        return hideFromSelfService;
    }

    public void setHideFromSelfService(Integer hideFromSelfService) {
        this.hideFromSelfService = hideFromSelfService;
    }
}
