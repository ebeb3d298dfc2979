/*
 * Builds the payload for a new purchase order: a supplier uid, free-text remarks and a list of
 * Item lines. The class only holds values and does not check that items is non-null or that each
 * line's amounts are set.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A purchase order the warehouse creates (sent as "productpurchase"): its supplier, remarks and lines.
 */
public class PurchaseCreateOrder implements Serializable {
    private String remarks;
    private long supplierUid;
    /**
     * Null until set, and the setter stores the caller's list as it is.
     */
    private List<Item> items;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /** One line: the product, its unit and price, the quantity, the gift quantity and the area it goes into. */
    public static class Item implements Serializable {
        private long productUid;
        private String unitName;
        /**
         * The three amounts have no default, so each one is null until its setter runs, and
         * callers that add up or send them must set them first.
         */
        private BigDecimal unitPrice;
        private BigDecimal quantity;
        private BigDecimal giftQuantity;
        /**
         * A long here, while PurchaseOrder and PurchaseOrderItem keep their area uid as a String,
         * so moving a value between them needs a conversion.
         */
        private long productAreaUid;

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public BigDecimal getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(BigDecimal unitPrice) {
            this.unitPrice = unitPrice;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public BigDecimal getGiftQuantity() {
            return giftQuantity;
        }

        public void setGiftQuantity(BigDecimal giftQuantity) {
            this.giftQuantity = giftQuantity;
        }

        public long getProductAreaUid() {
            return productAreaUid;
        }

        public void setProductAreaUid(long productAreaUid) {
            this.productAreaUid = productAreaUid;
        }
    }
}
