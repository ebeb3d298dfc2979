package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A sale as it is printed: its number and total. */
public class Ticket implements Serializable {
    private String sn;
    private BigDecimal totalAmount;

    public Ticket(String sn, BigDecimal totalAmount) {
        this.sn = sn;
        this.totalAmount = totalAmount;
    }

    public String getSn() {
        return sn;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
