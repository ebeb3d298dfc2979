package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cash income (amount above zero) or expense (below zero) the cashier recorded on this device,
 * kept after the service took it: its order number, item, remark and status (1 sent).
 */
public class CashIncomeExpenseRecord implements Serializable {
    private final long cashierUid;
    private final BigDecimal amount;
    private final int status;
    private final String orderNo;
    private final String remark;
    private final long typeUid;

    public CashIncomeExpenseRecord(long cashierUid, BigDecimal amount, int status, String orderNo, String remark, long typeUid) {
        this.cashierUid = cashierUid;
        this.amount = amount;
        this.status = status;
        this.orderNo = orderNo;
        this.remark = remark;
        this.typeUid = typeUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRemark() {
        return remark;
    }

    public long getTypeUid() {
        return typeUid;
    }
}
