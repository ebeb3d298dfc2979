/*
 * Holds a ticket's seating fee as a serializable bean with plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A ticket's seating (meal) fee: per-seat fee, seats and total. */
public class TicketMealFee implements Serializable {
    private BigDecimal quantity;
    private BigDecimal mealfee;
    /**
     * Stored as given and not worked out from quantity and mealfee. For example, setting 4 seats
     * at 5 does not set 20; the caller must set the total.
     */
    private BigDecimal totalMealFee;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getMealfee() {
        return mealfee;
    }

    public void setMealfee(BigDecimal mealfee) {
        this.mealfee = mealfee;
    }

    public BigDecimal getTotalMealFee() {
        return totalMealFee;
    }

    public void setTotalMealFee(BigDecimal totalMealFee) {
        this.totalMealFee = totalMealFee;
    }
}
