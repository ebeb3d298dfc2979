package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.ItemAttribute;

/** One product line of an online order, with its attributes and refund state (1 refunding, 2 refunded). */
public class Item extends ProductOrderItem implements Serializable {
    private List<ItemAttribute> attributes;
    private BigDecimal productPrice;
    private BigDecimal refundQuantity;

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    /** The unit price the line is sold at (the sell price when none is given). */
    public BigDecimal getProductPrice() {
        return productPrice != null ? productPrice : getProductSellPrice();
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    /** The customer's remark on the line. */
    private String comment;

    public String getComment() {
        return comment;
    }

    private List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems;

    public List<ProductOrderItemTakeawaySubItem> getOrderItemTakeawaySubItems() {
        return orderItemTakeawaySubItems;
    }

    public void setOrderItemTakeawaySubItems(List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems) {
        this.orderItemTakeawaySubItems = orderItemTakeawaySubItems;
    }

    private java.util.ArrayList<String> productSns;

    public java.util.ArrayList<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(java.util.ArrayList<String> productSns) {
        this.productSns = productSns;
    }

    /**
     * The same line of the order: its id and product. The order detail keys the lines' serial numbers by line and
     * looks them up again with the lines parsed anew from the service's answer.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Item)) {
            return false;
        }
        Item other = (Item) o;
        return java.util.Objects.equals(getId(), other.getId()) && getProductUid() == other.getProductUid();
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getId(), getProductUid());
    }
}
