/*
 * Holds a self-service table order as a uid, an order number and the name of the table it was
 * placed at. The table is kept by name, not by a uid.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * An order a customer placed at a self-service table.
 */
public class SyncSelfServiceOrder implements Serializable {
    private long uid;
    private String orderNo;
    /**
     * The table's name as text, so orders from two tables that share a name cannot be told apart
     * here.
     */
    private String restaurantTableName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }
}
