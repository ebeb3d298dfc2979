package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The last price a product went out at (to a store) and its buy price then.
 */
public class ProductFlowOutPrice implements Serializable {
    private long productUid;
    private BigDecimal outPrice;
    private BigDecimal buyPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getOutPrice() {
        return outPrice;
    }

    public void setOutPrice(BigDecimal outPrice) {
        this.outPrice = outPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }
}
