package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * How many products a stock flow holds (productQuantity) and their quantity summed
 * (totalProductQuantity).
 */
public class SdkSyncProductQuantity {
    private int productQuantity;
    private BigDecimal totalProductQuantity = BigDecimal.ZERO;

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getTotalProductQuantity() {
        return totalProductQuantity;
    }

    public void setTotalProductQuantity(BigDecimal totalProductQuantity) {
        this.totalProductQuantity = totalProductQuantity;
    }
}
