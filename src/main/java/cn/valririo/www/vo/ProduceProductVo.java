package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product on the production list, with the quantity to produce and the unit it is produced in.
 */
public class ProduceProductVo implements Serializable {
    private SdkProduct product;
    private long productUid;
    private long productUnitUid;
    private BigDecimal produceQty;

    public SdkProduct getProduct() {
        return product;
    }

    public void setProduct(SdkProduct product) {
        this.product = product;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getProduceQty() {
        return produceQty;
    }

    public void setProduceQty(BigDecimal produceQty) {
        this.produceQty = produceQty;
    }
}
