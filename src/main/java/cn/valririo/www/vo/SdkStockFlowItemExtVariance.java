package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * One product line of a stock flow as the service lists it (quantities in the line's unit).
 */
public class SdkStockFlowItemExtVariance extends SdkStockFlowItem {
    private Long productUnitUid;
    private BigDecimal giftBaseUnitQuantity;

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getGiftBaseUnitQuantity() {
        return giftBaseUnitQuantity;
    }

    public void setGiftBaseUnitQuantity(BigDecimal giftBaseUnitQuantity) {
        this.giftBaseUnitQuantity = giftBaseUnitQuantity;
    }
}
