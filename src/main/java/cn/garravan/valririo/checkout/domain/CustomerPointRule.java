package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;

/**
 * The store's rule for members' points: whether exchanging points is limited to some dates, and
 * how (limitDateType 1: "start~end" dates; 2 and 3: comma-separated days of the month).
 */
public class CustomerPointRule implements Serializable {
    private Integer enableLimitDate;
    private Integer limitDateType;
    private String limitDate;

    public Integer getEnableLimitDate() {
        return enableLimitDate;
    }

    public void setEnableLimitDate(Integer enableLimitDate) {
        this.enableLimitDate = enableLimitDate;
    }

    public Integer getLimitDateType() {
        return limitDateType;
    }

    public void setLimitDateType(Integer limitDateType) {
        this.limitDateType = limitDateType;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }
}
