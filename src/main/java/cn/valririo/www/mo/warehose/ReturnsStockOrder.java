/*
 * Builds the body of a stock order: the enterprise and cashier ids, remarks, a needCorfirm int and
 * a list of Item lines. Each Item carries the product id, unit name, unit price, quantity and gift
 * quantity. No member has a default, so every BigDecimal and the items list are null until set.
 * Both classes are Serializable, so the order and its items go as one object.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/** A stock order sent to the warehouse server (a customer's returns order: its enterprise, remarks, lines). */
public class ReturnsStockOrder implements Serializable {

    /** One line: the product, its unit and price, the quantity and the gift quantity. */
    public static class Item implements Serializable {
        private long productUid;
        private String productUnitName;
        /**
         * Unlike ReturnsOrderItem, Item names its unit by productUnitName, not by an id, and its
         * quantities start null rather than zero.
         */
        private BigDecimal productUnitPrice;
        private BigDecimal quantity;
        private BigDecimal giftUnitQuantity;

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public String getProductUnitName() {
            return productUnitName;
        }

        public void setProductUnitName(String productUnitName) {
            this.productUnitName = productUnitName;
        }

        public BigDecimal getProductUnitPrice() {
            return productUnitPrice;
        }

        public void setProductUnitPrice(BigDecimal productUnitPrice) {
            this.productUnitPrice = productUnitPrice;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public BigDecimal getGiftUnitQuantity() {
            return giftUnitQuantity;
        }

        public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
            this.giftUnitQuantity = giftUnitQuantity;
        }
    }

    private long enterpriseUid;
    private long cashierUid;
    private String remarks;
    /**
     * needCorfirm is a plain int that reads 0 until set. No code in this class gives meaning to
     * its values.
     */
    private int needCorfirm;
    /**
     * items starts null. It is declared only as List, so whether it serializes depends on the list
     * class that is set.
     */
    private java.util.List<Item> items;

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

    public java.util.List<Item> getItems() {
        return items;
    }

    public void setItems(java.util.List<Item> items) {
        this.items = items;
    }
}
