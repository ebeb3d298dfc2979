package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/** An extra fee (or, below zero, a reduction) of an online order. */
public class ProductorderExtraFee implements Serializable {
    private String desc;
    private BigDecimal fee;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }
}
