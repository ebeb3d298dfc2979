package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cash income (amount above zero) or expense (below zero) recorded at the store, as the service
 * lists it: its id, time, item (typeContent), pay method and remark.
 */
public class IncomeExpensesRecord implements Serializable {
    private int id;
    private BigDecimal amount = BigDecimal.ZERO;
    private String datetime = "";
    private String typeContent = "";
    private String remark;
    private Integer payMethodCode;

    public int getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getTypeContent() {
        return typeContent;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }
}
