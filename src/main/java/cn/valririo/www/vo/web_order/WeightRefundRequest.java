package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/** A refund asked for an order's weighed lines (the weight sold short). */
public class WeightRefundRequest implements Serializable {
    private BigDecimal refundAmount;

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
