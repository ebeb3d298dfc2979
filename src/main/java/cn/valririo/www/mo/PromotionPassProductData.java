package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Totals of the pass products sold under a promotion in a shift.
 */
public class PromotionPassProductData implements Serializable {
    public BigDecimal totalQty = BigDecimal.ZERO;
    public BigDecimal totalAmount = BigDecimal.ZERO;
}
