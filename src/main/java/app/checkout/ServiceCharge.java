package app.checkout;

import java.math.BigDecimal;

/** The service charge of a sale: the fee, the tax on it and the rounding the total got. */
public class ServiceCharge implements java.io.Serializable {
    private BigDecimal serviceFee;
    private BigDecimal serviceTaxFee;
    private BigDecimal rounding;

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getServiceTaxFee() {
        return serviceTaxFee;
    }

    public void setServiceTaxFee(BigDecimal serviceTaxFee) {
        this.serviceTaxFee = serviceTaxFee;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }
}
