/*
 * Set once through the constructor and read through getters only, so a different price for a
 * product takes a new item; the price is stored as passed, null included.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One product's new sell price, sent to the service. */
public class UpdateProductSellPriceItem implements Serializable {
    private long productUid;
    private BigDecimal sellPrice;

    public UpdateProductSellPriceItem(long productUid, BigDecimal sellPrice) {
        this.productUid = productUid;
        this.sellPrice = sellPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }
}
