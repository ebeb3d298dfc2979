package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/** A stock order sent to the warehouse server; its lines are Item. */
public class ReturnsStockOrder implements Serializable {

    /** One line: the product, its unit and price, the quantity and the gift quantity. */
    public static class Item implements Serializable {
        private long productUid;
        private String productUnitName;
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
}
