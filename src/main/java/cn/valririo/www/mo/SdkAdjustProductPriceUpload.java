/*
 * Carries one price adjustment as a serialisable bean: the outer object names the adjustment and
 * its cashier, and its list of UploadItem entries gives each product's new prices.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A price adjustment as sent to the service (pos/v1/product/adjustProductPrice, as "ticket"): who
 * made it and when, and each product's new sell and member price.
 */
public class SdkAdjustProductPriceUpload implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialisation read back earlier instances while the field
     * layout still matches; changing it breaks that.
     */
    private static final long serialVersionUID = 1L;

    private long uid;
    private long cashierUid;
    /**
     * A plain string; the class neither formats nor checks it.
     */
    private String createdDatetime;
    /**
     * Null until set; the setter keeps the caller's own list, so later changes to that list show
     * up here.
     */
    private List<UploadItem> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public List<UploadItem> getItems() {
        return items;
    }

    public void setItems(List<UploadItem> items) {
        this.items = items;
    }

    /** One product's new prices. */
    public static class UploadItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A primitive long, so an item with no product set carries uid 0.
         */
        private long productUid;
        private BigDecimal sellPrice;
        /**
         * The two prices are set independently; nothing here keeps them in line or checks their
         * scale.
         */
        private BigDecimal customerPrice;

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public BigDecimal getCustomerPrice() {
            return customerPrice;
        }

        public void setCustomerPrice(BigDecimal customerPrice) {
            this.customerPrice = customerPrice;
        }
    }
}
