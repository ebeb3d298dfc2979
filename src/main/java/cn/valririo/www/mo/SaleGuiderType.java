package cn.valririo.www.mo;

/** How a guider is credited with a sale or recharge: RANDOM, a guider the cashier picked for it. */
public enum SaleGuiderType {
    RANDOM
}
