/*
 * Holds one card's figures as a mutable serializable bean: ids, balance, three time strings and an
 * enable flag, each with a plain getter and setter. Nothing here reads one field to work out
 * another.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A shopping card a member holds: its rule, balance and the time it may be used.
 */
public class SdkShoppingCard implements Serializable {

    /**
     * The card's own uid; shoppingCardRuleUid ties the card to its rule.
     */
    private long uid;
    private long shoppingCardRuleUid;
    private long shoppingCardRuleUserId;
    private long userId;
    /**
     * A BigDecimal that is null until set; the bean neither checks nor changes the balance.
     */
    private BigDecimal balance;
    /**
     * The purchase, start and expiry times are kept as text. Nothing here parses or compares them,
     * so deciding whether the card can be used now is left to the caller.
     */
    private String purchaseDateTime;
    private String startUseDateTime;
    private String expireDateTime;
    /**
     * An int flag that reads 0 unless set; the bean itself never looks at it.
     */
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public long getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(long shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getPurchaseDateTime() {
        return purchaseDateTime;
    }

    public void setPurchaseDateTime(String purchaseDateTime) {
        this.purchaseDateTime = purchaseDateTime;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public void setStartUseDateTime(String startUseDateTime) {
        this.startUseDateTime = startUseDateTime;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
