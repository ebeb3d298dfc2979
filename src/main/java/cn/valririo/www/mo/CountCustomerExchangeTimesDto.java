package cn.valririo.www.mo;

/** How often a point exchange rule was used: by all members of its maximum, and by this member of the limit a member. */
public class CountCustomerExchangeTimesDto {
    private Integer exchangedQuantity;
    private Integer maxQuantity;
    private Integer customerExchangeQuantity;
    private Integer exchangePersonLimit;

    public Integer getExchangedQuantity() {
        return exchangedQuantity;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public Integer getCustomerExchangeQuantity() {
        return customerExchangeQuantity;
    }

    public Integer getExchangePersonLimit() {
        return exchangePersonLimit;
    }
}
