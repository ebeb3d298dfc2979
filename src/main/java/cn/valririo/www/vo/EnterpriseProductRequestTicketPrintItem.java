/*
 * Holds one line for the ticket, filled by field writes such as JSON reading, since it has no
 * setters; each getter returns its value as stored. Quantity, price, amount and the two
 * after-order-discount values are BigDecimal so the printing side can format them, while the
 * discounts and the retail and wholesale prices stay as the page's text.
 */
package cn.valririo.www.vo;

/**
 * A line of an enterprise sales order's ticket: the product, its unit, quantity, discount, price and amount
 * (before and after the order's discount), barcode, brand, category, warehouse, spec (attribute6) and list prices.
 */
public class EnterpriseProductRequestTicketPrintItem {
    private String productName;
    private String unitName;
    private java.math.BigDecimal quantity;
    private String discount;
    private java.math.BigDecimal price;
    private java.math.BigDecimal amount;
    private String barcode;
    private String brandName;
    private String categoryName;
    private String warehouser;
    /**
     * Nothing here ties the after-discount values to price, quantity or the order's discount; each
     * is read as sent, and each is null when the JSON lacks it.
     */
    private String discountAfterOrderDiscount;
    private java.math.BigDecimal sellPriceAfterOrderDiscount;
    private java.math.BigDecimal amountAfterOrderDiscount;
    private String attribute6;
    private String retailPrice;
    private String wholesalePrice;

    public String getProductName() {
        return productName;
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * Returns null, not zero, when no quantity was sent.
     */
    public java.math.BigDecimal getQuantity() {
        return quantity;
    }

    public String getDiscount() {
        return discount;
    }

    public java.math.BigDecimal getPrice() {
        return price;
    }

    public java.math.BigDecimal getAmount() {
        return amount;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getWarehouser() {
        return warehouser;
    }

    public String getDiscountAfterOrderDiscount() {
        return discountAfterOrderDiscount;
    }

    public java.math.BigDecimal getSellPriceAfterOrderDiscount() {
        return sellPriceAfterOrderDiscount;
    }

    public java.math.BigDecimal getAmountAfterOrderDiscount() {
        return amountAfterOrderDiscount;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getWholesalePrice() {
        return wholesalePrice;
    }
}
