/*
 * Holds one line being added to a table ticket as plain serializable fields with getters and
 * setters. The product, kitchen order item and earlier ticket item are referred to by uid, and
 * quantity, prices and total are BigDecimal values. No method derives one value from another, so
 * totalAmount is stored exactly as set, whatever quantity and sellPrice hold.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A line of a table ticket. */
public class SdkTicketAddItem implements Serializable {
    /**
     * A primitive long reads 0 until set, so an unset product uid cannot be told apart from a uid
     * of 0.
     */
    private long productUid;
    private String name;
    /**
     * Quantity, sellPrice and totalAmount are null until set; no getter substitutes zero for them.
     */
    private BigDecimal quantity;
    private BigDecimal sellPrice;
    private BigDecimal totalAmount;
    /**
     * Reads 0 until setKitchenOrderItemUid is called.
     */
    private long kitchenOrderItemUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public void setKitchenOrderItemUid(long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    // ---- the line's prices and attributes (scan-buy)
    private java.math.BigDecimal buyPrice;
    private java.math.BigDecimal customerPrice;
    /**
     * Stored as an int that defaults to 0; no method here reads or interprets its value.
     */
    private int isCustomerDiscount;
    /**
     * The setter keeps the caller's list by reference, so later changes to that list show through
     * this line.
     */
    private java.util.List<SdkTicketAddItemAttribute> ticketItemAttributes;

    public java.math.BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(java.math.BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public java.math.BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(java.math.BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public java.util.List<SdkTicketAddItemAttribute> getTicketItemAttributes() {
        return ticketItemAttributes;
    }

    public void setTicketItemAttributes(java.util.List<SdkTicketAddItemAttribute> ticketItemAttributes) {
        this.ticketItemAttributes = ticketItemAttributes;
    }

    /**
     * Serializing this line also serializes these guider objects, which requires them to be
     * Serializable; the list is null until set.
     */
    private java.util.List<cn.valririo.www.mo.SdkSaleGuider> sdkSaleGuiders;

    public java.util.List<cn.valririo.www.mo.SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(java.util.List<cn.valririo.www.mo.SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    private SdkTicketItemRemark remark;

    public SdkTicketItemRemark getRemark() {
        return remark;
    }

    public void setRemark(SdkTicketItemRemark remark) {
        this.remark = remark;
    }

    /**
     * Reads 0 until set, like the other uid fields of this line.
     */
    private long originalTicketItemUid;

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }
}
