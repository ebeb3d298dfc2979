package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/** A prepaid card as the calculation sees it: what it really pays of the sale. */
public class PrepaidCard {
    private BigDecimal realUseAmount;

    public BigDecimal getRealUseAmount() {
        return realUseAmount;
    }

    public void setRealUseAmount(BigDecimal realUseAmount) {
        this.realUseAmount = realUseAmount;
    }
}
