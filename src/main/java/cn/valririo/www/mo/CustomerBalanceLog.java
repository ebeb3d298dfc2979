package cn.valririo.www.mo;

/** A change of a member's balance, as the service logs it: when, by how much, and the balance after it. */
public class CustomerBalanceLog implements java.io.Serializable {
    private String datetime;
    private java.math.BigDecimal changeMoney;
    private java.math.BigDecimal balance;

    public String getDatetime() {
        return datetime;
    }

    public java.math.BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public java.math.BigDecimal getBalance() {
        return balance;
    }
}
