package cn.valririo.www.http.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product's line in a stocktake's detail: its stock before the count (unitOldStock) in the unit
 * named by unitName.
 */
public class DetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal unitOldStock;
    private String unitName;

    public BigDecimal getUnitOldStock() {
        return unitOldStock;
    }

    public void setUnitOldStock(BigDecimal unitOldStock) {
        this.unitOldStock = unitOldStock;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
