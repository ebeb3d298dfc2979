/*
 * Carries a table's kitchen state with the dish quantities ordered and served, all null until set
 * and none checked against the others.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/** How far the kitchen is with a table's dishes: its state, the dishes ordered and those served. */
public class TableDishesStatus implements Serializable {
    private DishesStatus dishesStatus;
    private BigDecimal dishedTotalQty;
    /**
     * Nothing keeps this at or below dishedTotalQty; a caller showing, say, 3 served of 5 must
     * handle either being null.
     */
    private BigDecimal dishedServedQty;

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public BigDecimal getDishedTotalQty() {
        return dishedTotalQty;
    }

    public void setDishedTotalQty(BigDecimal dishedTotalQty) {
        this.dishedTotalQty = dishedTotalQty;
    }

    public BigDecimal getDishedServedQty() {
        return dishedServedQty;
    }

    public void setDishedServedQty(BigDecimal dishedServedQty) {
        this.dishedServedQty = dishedServedQty;
    }
}
