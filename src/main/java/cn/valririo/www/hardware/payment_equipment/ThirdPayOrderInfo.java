/*
 * A plain serializable bean that carries one order to a third-party payment app. The outer object
 * holds the store, the time and the totals, and two lists hold the payment lines and the product
 * lines, each product line with its own list of attributes. Nothing here computes or checks a
 * value: each field is set by a caller through its setter and read back unchanged, and every
 * reference field stays null until it is set.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * The order handed to a third-party payment app as JSON: the store, time, totals, the payment
 * lines and the product lines (with their discounts and attributes).
 */
public class ThirdPayOrderInfo implements java.io.Serializable {
    private String ticketStoreAppIdOrAccount;
    private Date dateTime;
    private BigDecimal totalAmount;
    private String externalOrderNo;
    private BigDecimal rounding;
    private String ticketType;
    private BigDecimal discount;
    /**
     * Both lists are held by reference, not copied, so a caller that keeps changing the list it
     * passed in also changes what this order carries.
     */
    private List<ThirdPayment> thirdPayments;
    private List<ThirdProductItem> thirdProductItems;

    public String getTicketStoreAppIdOrAccount() { return ticketStoreAppIdOrAccount; }
    public void setTicketStoreAppIdOrAccount(String v) { ticketStoreAppIdOrAccount = v; }
    public Date getDateTime() { return dateTime; }
    public void setDateTime(Date v) { dateTime = v; }
    public BigDecimal getTotalAmount() { return totalAmount; }
    public void setTotalAmount(BigDecimal v) { totalAmount = v; }
    public String getExternalOrderNo() { return externalOrderNo; }
    public void setExternalOrderNo(String v) { externalOrderNo = v; }
    public BigDecimal getRounding() { return rounding; }
    public void setRounding(BigDecimal v) { rounding = v; }
    public String getTicketType() { return ticketType; }
    public void setTicketType(String v) { ticketType = v; }
    public BigDecimal getDiscount() { return discount; }
    public void setDiscount(BigDecimal v) { discount = v; }
    public List<ThirdPayment> getThirdPayments() { return thirdPayments; }
    public void setThirdPayments(List<ThirdPayment> v) { thirdPayments = v; }
    public List<ThirdProductItem> getThirdProductItems() { return thirdProductItems; }
    public void setThirdProductItems(List<ThirdProductItem> v) { thirdProductItems = v; }

    /** One payment line: the pay method's name and the amount. */
    public class ThirdPayment implements java.io.Serializable {
        /**
         * ThirdPayment is a non-static inner class, so each line has to be created from an
         * existing order, as in order.new ThirdPayment(). Java serialization also writes that
         * enclosing order along with the line.
         */
        private String name;
        private BigDecimal amount;

        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public BigDecimal getAmount() { return amount; }
        public void setAmount(BigDecimal v) { amount = v; }
    }

    /** One product line. isCustomerDiscount is 1 when customerDiscount is the member's rate. */
    public class ThirdProductItem implements java.io.Serializable {
        /**
         * ThirdProductItem is also non-static, so it is created from an order (order.new
         * ThirdProductItem()). Its attributes are created from the item in turn (item.new
         * ThirdProductAttribute()).
         */
        private String name;
        private BigDecimal sellPrice;
        private BigDecimal quantity;
        private BigDecimal discount;
        private BigDecimal customerDiscount;
        /**
         * This is a BigDecimal, not a boolean. The class comment gives 1 as its one meaning, and
         * no other value is read or checked in this class.
         */
        private BigDecimal isCustomerDiscount;
        private BigDecimal totalAmount;
        /**
         * It is a primitive long, so an item whose uid was never set carries 0 rather than null.
         */
        private long productUid;
        /**
         * The setter keeps the list it is given, not a copy, and the field is null until the
         * setter is called.
         */
        private List<ThirdProductAttribute> thirdProductAttributes;

        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public BigDecimal getSellPrice() { return sellPrice; }
        public void setSellPrice(BigDecimal v) { sellPrice = v; }
        public BigDecimal getQuantity() { return quantity; }
        public void setQuantity(BigDecimal v) { quantity = v; }
        public BigDecimal getDiscount() { return discount; }
        public void setDiscount(BigDecimal v) { discount = v; }
        public BigDecimal getCustomerDiscount() { return customerDiscount; }
        public void setCustomerDiscount(BigDecimal v) { customerDiscount = v; }
        public BigDecimal getIsCustomerDiscount() { return isCustomerDiscount; }
        public void setIsCustomerDiscount(BigDecimal v) { isCustomerDiscount = v; }
        public BigDecimal getTotalAmount() { return totalAmount; }
        public void setTotalAmount(BigDecimal v) { totalAmount = v; }
        public long getProductUid() { return productUid; }
        public void setProductUid(long v) { productUid = v; }
        public List<ThirdProductAttribute> getThirdProductAttributes() { return thirdProductAttributes; }
        public void setThirdProductAttributes(List<ThirdProductAttribute> v) { thirdProductAttributes = v; }

        /** A product attribute (tag) of the line. */
        public class ThirdProductAttribute implements java.io.Serializable {
            private String attributeName;
            private String attributeValue;

            public String getAttributeName() { return attributeName; }
            public void setAttributeName(String v) { attributeName = v; }
            public String getAttributeValue() { return attributeValue; }
            public void setAttributeValue(String v) { attributeValue = v; }
        }
    }
}
