/*
 * A mutable answer object that the sender fills through setters and then posts. Every setter
 * stores its value with no checks between fields. Nothing ties the list that is filled to type, or
 * count to the size of that list.
 */
package cn.valririo.www.otto;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.warehose.PickingOrder;
import cn.valririo.www.mo.warehose.PurchaseOrder;
import cn.valririo.www.mo.warehose.PurchaseReturnOrder;
import cn.valririo.www.mo.warehose.ReceiveMaterial;
import cn.valririo.www.mo.warehose.ReturnsOrder;
import cn.valririo.www.mo.warehose.TransportItem;

/**
 * The answer of a warehouse-job list request on the bus. type names the request (negative codes,
 * set by WarehouseJobRequests), tag the screen that asked; count is the number of orders found,
 * and the list of the request's kind carries them.
 */
public class WarehouseJobEvent {
    private int type;
    private String tag;
    /**
     * Starts at BigDecimal.ZERO, so a reader gets zero and not null when no count was set.
     */
    private BigDecimal count = BigDecimal.ZERO;
    /**
     * A free string carried beside the lists; the class gives it no format.
     */
    private String data;
    /**
     * Each list is null until its setter runs. A setter keeps the caller's list itself, so later
     * changes to that list show through the event.
     */
    private List<PickingOrder> pickingOrders;
    private List<PurchaseOrder> purchaseOrders;
    private List<PurchaseReturnOrder> purchaseReturnOrders;
    private List<ReceiveMaterial> receiveMaterials;
    private List<ReturnsOrder> returnsOrders;
    private List<TransportItem> transportItems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public BigDecimal getCount() {
        return count;
    }

    /**
     * Accepts null, which replaces the zero default.
     */
    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<PickingOrder> getPickingOrders() {
        return pickingOrders;
    }

    public void setPickingOrders(List<PickingOrder> pickingOrders) {
        this.pickingOrders = pickingOrders;
    }

    public List<PurchaseOrder> getPurchaseOrders() {
        return purchaseOrders;
    }

    public void setPurchaseOrders(List<PurchaseOrder> purchaseOrders) {
        this.purchaseOrders = purchaseOrders;
    }

    public List<PurchaseReturnOrder> getPurchaseReturnOrders() {
        return purchaseReturnOrders;
    }

    public void setPurchaseReturnOrders(List<PurchaseReturnOrder> purchaseReturnOrders) {
        this.purchaseReturnOrders = purchaseReturnOrders;
    }

    public List<ReceiveMaterial> getReceiveMaterials() {
        return receiveMaterials;
    }

    public void setReceiveMaterials(List<ReceiveMaterial> receiveMaterials) {
        this.receiveMaterials = receiveMaterials;
    }

    public List<ReturnsOrder> getReturnsOrders() {
        return returnsOrders;
    }

    public void setReturnsOrders(List<ReturnsOrder> returnsOrders) {
        this.returnsOrders = returnsOrders;
    }

    public List<TransportItem> getTransportItems() {
        return transportItems;
    }

    public void setTransportItems(List<TransportItem> transportItems) {
        this.transportItems = transportItems;
    }
}
