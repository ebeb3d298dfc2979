package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/** One choice of a point exchange rule: the gift quantity it gives for its points and cash. */
public class SyncCustomerPointExchangeRuleItem implements java.io.Serializable {
    private long uid;
    private long customerPointExchangeRuleUid;
    private BigDecimal giftQuantity;
    private BigDecimal amountToExchange;
    private BigDecimal pointToExchange;

    public long getUid() {
        return uid;
    }

    public long getCustomerPointExchangeRuleUid() {
        return customerPointExchangeRuleUid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }
}
