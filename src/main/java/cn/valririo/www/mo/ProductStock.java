package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The stock of one product.
 */
public class ProductStock implements Serializable {
    private long productUid;
    private BigDecimal stock;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
