package cn.garravan.valririo.sync.entity;

/** The store's options synced from the cloud. */
public class SyncUserOption {

    /** 1: stock may not go below zero. */
    private Integer stockBelowZero;

    public Integer getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(Integer stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    /** 1: members' recharges go to the head office (no cash, no gift amount keyed in). */
    private Integer customerRechargeToHeadquarter = 0;
    /** 1: a member with a password confirms paying from the balance. */
    private Integer customerPayAuth = 0;

    public Integer getCustomerRechargeToHeadquarter() {
        return customerRechargeToHeadquarter;
    }

    public void setCustomerRechargeToHeadquarter(Integer customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    public Integer getCustomerPayAuth() {
        return customerPayAuth;
    }

    public void setCustomerPayAuth(Integer customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    /** After a sale the checkout closes at once (0) or stays open until finish is tapped (1). */
    private int balanceKeepWindow;

    public int getBalanceKeepWindow() {
        return balanceKeepWindow;
    }
    private java.math.BigDecimal taxFeeRate;

    public java.math.BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(java.math.BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    /** The service fee charged on dine-in orders, in percent (zero: none). */
    private java.math.BigDecimal serviceFeeRate = java.math.BigDecimal.ZERO;

    public java.math.BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(java.math.BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    /** The shop's rounding of totals: a RoundingType by its order (0 none). */
    private int roundingType;
    /** The pay method codes (comma separated) wiping is limited to; empty: any. */
    private String balanceWipeLimitPayMethods = "";

    public int getRoundingType() {
        return roundingType;
    }

    public void setRoundingType(int roundingType) {
        this.roundingType = roundingType;
    }

    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }
}
