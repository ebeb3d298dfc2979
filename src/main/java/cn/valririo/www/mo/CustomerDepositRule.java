package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The store's rule for members' balances: the amount a balance must keep (it may not be spent). */
public class CustomerDepositRule implements Serializable {
    private BigDecimal depositAmount;

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }
}
