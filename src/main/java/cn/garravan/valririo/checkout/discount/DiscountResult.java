package cn.garravan.valririo.checkout.discount;

import java.io.Serializable;
import java.math.BigDecimal;

/** What the discount calculation gave for the whole sale beside the lines: tax, service fee and rounding. */
public class DiscountResult implements Serializable {
    private BigDecimal taxFee = BigDecimal.ZERO;
    private BigDecimal serviceFee = BigDecimal.ZERO;
    private BigDecimal rounding = BigDecimal.ZERO;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }
}
