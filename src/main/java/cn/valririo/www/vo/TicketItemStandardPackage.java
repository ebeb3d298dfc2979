package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The standard package a ticket line belongs to, as its lines keep it (JSON): how many packages. */
public class TicketItemStandardPackage implements Serializable {
    private BigDecimal qty;

    public BigDecimal getQty() {
        return qty;
    }
}
