package cn.valririo.www.vo;

import java.math.BigDecimal;

/** A group-buy voucher used to pay a sale: its code, name and the amount it pays. */
public class VoucherInfo implements java.io.Serializable {
    private String code;
    private String name;
    private BigDecimal amount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
