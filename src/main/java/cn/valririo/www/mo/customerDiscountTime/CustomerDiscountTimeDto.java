package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;

/**
 * How many more times a customer may have the member discount: in all, in a day, and how many
 * tickets had it today (null where no limit is set).
 */
public class CustomerDiscountTimeDto implements Serializable {
    private Integer maxDiscountTimeRemaining;
    private Integer maxDiscountTimeInDay;
    private Integer todayDiscountTicketNum;

    public Integer getMaxDiscountTimeRemaining() {
        return maxDiscountTimeRemaining;
    }

    public void setMaxDiscountTimeRemaining(Integer maxDiscountTimeRemaining) {
        this.maxDiscountTimeRemaining = maxDiscountTimeRemaining;
    }

    public Integer getMaxDiscountTimeInDay() {
        return maxDiscountTimeInDay;
    }

    public void setMaxDiscountTimeInDay(Integer maxDiscountTimeInDay) {
        this.maxDiscountTimeInDay = maxDiscountTimeInDay;
    }

    public Integer getTodayDiscountTicketNum() {
        return todayDiscountTicketNum;
    }

    public void setTodayDiscountTicketNum(Integer todayDiscountTicketNum) {
        this.todayDiscountTicketNum = todayDiscountTicketNum;
    }
}
