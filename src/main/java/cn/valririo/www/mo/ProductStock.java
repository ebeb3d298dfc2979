package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The stock of one product.
 */
public class ProductStock implements Serializable {
    /** The server's id of this stock record; stock pages are asked for after the last id seen. */
    private int id;
    private long productUid;
    private BigDecimal stock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
