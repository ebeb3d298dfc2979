/*
 * Carries a warehouse sales order's header values and its lines as a serializable bean. Each
 * getter and setter reads or writes one field directly, with no checks and no derived values.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.util.List;

/**
 * A sales order created in the warehouse (sent as "stockOrder"): the enterprise it goes to, the area it
 * leaves from, whether it waits for confirmation (needCorfirm) and its lines.
 */
public class SaleStockOrder implements Serializable {
    /**
     * enterpriseUid and cashierUid are primitives, so an order built without setting them reads 0
     * rather than null.
     */
    private long enterpriseUid;
    private long cashierUid;
    private String remarks;
    /**
     * Held as an int, not a boolean, so any value a caller passes is kept as it is; nothing here
     * limits it to two states.
     */
    private int needCorfirm;
    /**
     * Boxed, unlike the other uids, so it stays null when no area was set.
     */
    private Long productAreaUid;
    /**
     * The lines reuse the returns order's Item type, so both orders share one line shape.
     */
    private List<ReturnsStockOrder.Item> items;
    private boolean isPartOrder;

    public long getEnterpriseUid() {
        return enterpriseUid;
    }

    public void setEnterpriseUid(long enterpriseUid) {
        this.enterpriseUid = enterpriseUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getNeedCorfirm() {
        return needCorfirm;
    }

    public void setNeedCorfirm(int needCorfirm) {
        this.needCorfirm = needCorfirm;
    }

    public Long getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(Long productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public List<ReturnsStockOrder.Item> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show in this order
     * and in what getItems returns.
     */
    public void setItems(List<ReturnsStockOrder.Item> items) {
        this.items = items;
    }

    public boolean isPartOrder() {
        return isPartOrder;
    }

    /**
     * The getter and setter drop the field's is prefix: isPartOrder() and setPartOrder().
     */
    public void setPartOrder(boolean isPartOrder) {
        this.isPartOrder = isPartOrder;
    }
}
