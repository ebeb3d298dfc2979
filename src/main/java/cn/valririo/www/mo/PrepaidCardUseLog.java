package cn.valririo.www.mo;

import java.math.BigDecimal;

/** One use of a prepaid card: when, how much it paid and the balance left after. */
public class PrepaidCardUseLog {
    private String datetime;
    private BigDecimal usedBalance;
    private BigDecimal afterUsedBalance;

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getUsedBalance() {
        return usedBalance;
    }

    public BigDecimal getAfterUsedBalance() {
        return afterUsedBalance;
    }
}
