package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A member's extra info (SdkCustomer.extInfo): sex (0 woman, 1 man, null not told) and credit limit.
 */
public class SdkCustomerExt implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer sex;
    private BigDecimal creditLimit;

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }
}
