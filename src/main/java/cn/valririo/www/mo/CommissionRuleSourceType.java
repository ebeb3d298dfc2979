package cn.valririo.www.mo;

/** What a guider's commission is earned on: a member's recharge, or a shopping card's. */
public enum CommissionRuleSourceType {
    CUSTOMER_RECHARGE,
    SHOPPINGCARD_RECHARGE
}
