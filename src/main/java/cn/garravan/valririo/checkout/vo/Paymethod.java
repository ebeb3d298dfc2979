package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/** A pay method and the amount it takes, as the discount calculation sees it. */
public class Paymethod {
    private Integer code;
    private BigDecimal amount;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
