package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One product a bought pass product may be used on, with its times and the guider of the sale. */
public class BuyCustomerPassProductItem implements Serializable {
    private long productUid;
    private BigDecimal availableTimes;
    private long guiderUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(BigDecimal availableTimes) {
        this.availableTimes = availableTimes;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }
}
