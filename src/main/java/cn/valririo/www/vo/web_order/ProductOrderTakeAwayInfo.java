package cn.valririo.www.vo.web_order;

import java.io.Serializable;

/**
 * Takeout details of an online order; lowIncomeOrder 1 marks an order the platform pays little for.
 */
public class ProductOrderTakeAwayInfo implements Serializable {
    private Integer lowIncomeOrder;

    public Integer getLowIncomeOrder() {
        return lowIncomeOrder;
    }

    public void setLowIncomeOrder(Integer lowIncomeOrder) {
        this.lowIncomeOrder = lowIncomeOrder;
    }

    private Integer guaranteedOrder;

    public Integer getGuaranteedOrder() {
        return guaranteedOrder;
    }

    public void setGuaranteedOrder(Integer guaranteedOrder) {
        this.guaranteedOrder = guaranteedOrder;
    }
}
