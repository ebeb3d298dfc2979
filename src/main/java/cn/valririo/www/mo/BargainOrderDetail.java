/*
 * Holds one looked-up bargain order and its products as plain fields, with a nested Item for each
 * product and a nested Attribute for each chosen option. The outer class has getters and setters;
 * Item and Attribute have getters only, so they can be read but not filled through setters in this
 * code. Nothing here computes or checks amounts: order totals, bargain prices and item prices are
 * kept as sent.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A bargain order looked up by its code: status 2 is paid and to be verified, 3 verified, 1 cancelled, 0 still bargaining. */
public class BargainOrderDetail implements Serializable {
    /**
     * An int id and a long uid are both kept; they are separate fields, and neither is derived
     * from the other.
     */
    private int id;
    private long uid;
    /**
     * An unset status reads 0, which the codes above read as still bargaining.
     */
    private int status;
    private long userId;
    private long productUid;
    private String customerName;
    private String customerTel;
    private String customerNumber;
    private String consigneeAddress;
    private String createDatetime;
    /**
     * payStatus and payMethodCode are ints that read 0 when unset. Their codes are given no
     * meaning here, and payStatus is not checked against status.
     */
    private int payStatus;
    private int payMethodCode;
    /**
     * totalAmount and bargainPrice are stored apart: with a bargainPrice of 30 and a quantity of
     * 2, totalAmount is whatever was set, not 60 computed here.
     */
    private BigDecimal totalAmount;
    private BigDecimal bargainPrice;
    private String productOrderNo;
    private int sourceType;
    /**
     * The order-level quantity, kept apart from each item's productQuantity; nothing sums the
     * items into it.
     */
    private BigDecimal quantity;
    /**
     * May be null or empty; the getter returns the stored list itself.
     */
    private List<Item> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getBargainPrice() {
        return bargainPrice;
    }

    public void setBargainPrice(BigDecimal bargainPrice) {
        this.bargainPrice = bargainPrice;
    }

    public String getProductOrderNo() {
        return productOrderNo;
    }

    public void setProductOrderNo(String productOrderNo) {
        this.productOrderNo = productOrderNo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /** A product of the bargain order. */
    public static class Item implements Serializable {
        private int id;
        /**
         * productName and productBarcode are kept beside productUid, with no check that they
         * agree.
         */
        private String productName;
        private long productUid;
        private String productBarcode;
        /**
         * Four prices are held side by side for each item; this class picks none of them as the
         * one charged.
         */
        private BigDecimal eshopSellPrice;
        private BigDecimal productSellPrice;
        private BigDecimal customerPrice;
        private BigDecimal bargainPrice;
        /**
         * A BigDecimal, so a fractional count is kept exactly; it is null when absent.
         */
        private BigDecimal productQuantity;
        /**
         * Null when none were given; each Attribute exposes only the attribute's name.
         */
        private List<Attribute> attributes;

        public int getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public long getProductUid() {
            return productUid;
        }

        public String getProductBarcode() {
            return productBarcode;
        }

        public BigDecimal getEshopSellPrice() {
            return eshopSellPrice;
        }

        public BigDecimal getProductSellPrice() {
            return productSellPrice;
        }

        public BigDecimal getCustomerPrice() {
            return customerPrice;
        }

        public BigDecimal getBargainPrice() {
            return bargainPrice;
        }

        public BigDecimal getProductQuantity() {
            return productQuantity;
        }

        public List<Attribute> getAttributes() {
            return attributes;
        }

        /** An attribute chosen for the product. */
        public static class Attribute implements Serializable {
            /**
             * Only the name is held; no price or group for the attribute is carried here.
             */
            private String attributeName;

            public String getAttributeName() {
                return attributeName;
            }
        }
    }
}
