package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The standard package a ticket line belongs to, as its lines keep it (JSON): its name, how many packages, its price. */
public class TicketItemStandardPackage implements Serializable {
    private BigDecimal qty;

    public BigDecimal getQty() {
        return qty;
    }

    private String name;
    private BigDecimal price;

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
