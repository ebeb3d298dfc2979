package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A product's stock as counted, in the unit it was counted in, for the zero-stock commit of the clothing trade. */
public class SdkEstimateProductItem implements Serializable {
    private Long productUid;
    private BigDecimal takingStock;
    private Long takingStockUnitUid;

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }
}
