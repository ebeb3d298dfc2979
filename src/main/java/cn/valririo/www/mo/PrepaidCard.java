/*
 * Describes a member's prepaid card as a mutable, serializable bean. The stored card data (number,
 * rule uid, balance, enable and status codes) sits beside per-sale working values (select,
 * thisTimeUse, canUseAmount) and the card's rule object. Nothing here derives one value from
 * another, and no setter checks thisTimeUse against canUseAmount or balance.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/** A prepaid card of a member: its number, rule, balance, state, and what it pays of this sale when picked. */
public class PrepaidCard implements java.io.Serializable {
    private long uid;
    private String cardNumber;
    private long ruleUid;
    private BigDecimal balance;
    /**
     * enable and status are plain ints stored as given; no check here limits them to particular
     * codes.
     */
    private int enable;
    private int status;
    /**
     * False until set, so a newly built card starts unpicked.
     */
    private boolean select;
    /**
     * Null until set, like balance and canUseAmount; clearing select does not reset it to zero
     * here.
     */
    private BigDecimal thisTimeUse;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public BigDecimal getThisTimeUse() {
        return thisTimeUse;
    }

    public void setThisTimeUse(BigDecimal thisTimeUse) {
        this.thisTimeUse = thisTimeUse;
    }

    /** What the card may pay of this sale at most; the card's kind, read from the synced kinds. */
    private BigDecimal canUseAmount;
    /**
     * Set separately from ruleUid, and nothing here checks that this object's rule matches that
     * uid.
     */
    private SdkPrepaidCardRule sdkPrepaidCardRule;

    public BigDecimal getCanUseAmount() {
        return canUseAmount;
    }

    public void setCanUseAmount(BigDecimal canUseAmount) {
        this.canUseAmount = canUseAmount;
    }

    public SdkPrepaidCardRule getSdkPrepaidCardRule() {
        return sdkPrepaidCardRule;
    }

    public void setSdkPrepaidCardRule(SdkPrepaidCardRule sdkPrepaidCardRule) {
        this.sdkPrepaidCardRule = sdkPrepaidCardRule;
    }
}
