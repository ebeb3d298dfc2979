/*
 * Mutable message body that names one line of one held order by its two uids and carries the
 * line's new values. The fields have plain accessors and no checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One held order line's new price, discount and quantity (HangItemChange). */
public class SocketHangItemChange implements Serializable {
    private long hangOrderUid;
    /**
     * The line uid only has meaning together with hangOrderUid; the class does not check that the
     * line belongs to that order.
     */
    private long hangOrderItemUid;
    private BigDecimal price;
    /**
     * Each BigDecimal is null until set, so a receiver may get nulls for any values the sender
     * left out.
     */
    private BigDecimal discount;
    private BigDecimal quantity;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
