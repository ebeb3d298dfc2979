/*
 * A plain bean of per-line fields, each with a getter and setter and no logic. Item extends it:
 * its getProductPrice falls back to getProductSellPrice, and its equality and hash use getId and
 * getProductUid. ProductOrderAndItems.getTotalQuantity sums getProductQuantity over the lines.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A line of an online order as the service keeps it: the product, its prices and quantity. */
public class ProductOrderItem implements Serializable {
    /**
     * Boxed, so a line may have no id; Item compares ids with Objects.equals, so two lines with
     * null ids and the same product uid count as the same line.
     */
    private Long id;
    private String productName;
    /**
     * A long, so a line whose product uid was never set reads 0.
     */
    private long productUid;
    private String productBarcode;
    /**
     * May be null; the order's total quantity skips such lines instead of failing.
     */
    private BigDecimal productQuantity;
    /**
     * Separate from productEShopSellPrice below; neither getter falls back to the other.
     */
    private BigDecimal eshopSellPrice;
    private BigDecimal productBuyPrice;
    /**
     * Also the price Item reports when it has no productPrice of its own, so a null here with none
     * there gives a null unit price.
     */
    private BigDecimal productSellPrice;
    private BigDecimal customerPrice;
    private BigDecimal productTotalAmount;
    private BigDecimal productEShopSellPrice;
    private BigDecimal productTotalProfit;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    /** The line's refund state: 1 refunding, 2 refunded. */
    private int state;

    /**
     * Returns 0 when the service gave no state, which is neither refunding nor refunded.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    /**
     * Boxed, so it may be null, unlike productUid, which defaults to 0.
     */
    private Long productPackageUid;

    public Long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductPackageUid(Long productPackageUid) {
        this.productPackageUid = productPackageUid;
    }
}
