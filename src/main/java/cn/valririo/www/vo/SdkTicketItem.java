/*
 * Represents one sold line of a ticket: its product, quantities, amounts, fees, discounts, batch
 * costs, serial numbers and traceability codes, each a settable field. Only a few members do more
 * than store a value. getOldTotalAmount falls back to totalAmount while no separate old amount is
 * set. totalProfit starts at zero while the other amounts start null, and
 * getProductTraceAbilityCodeCount treats a missing list as empty. clone makes a field-by-field
 * copy, so the copy shares its lists and SdkProduct with the original.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A line of a ticket. */
public class SdkTicketItem implements Serializable, Cloneable {
    private long uid;
    private String name;
    private BigDecimal quantity;
    /**
     * Quantity and depositQuantity are separate values; neither is derived from the other, and
     * both are null until set.
     */
    private BigDecimal depositQuantity;
    /**
     * The product is held by reference and is the same object in any clone of this line.
     */
    private SdkProduct sdkProduct;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    private String remarks;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    /**
     * Like sellAmount and sellPrice, this is null until set; nothing here multiplies price by
     * quantity to fill it.
     */
    private BigDecimal totalAmount;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
    private BigDecimal sellAmount;

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }
    private BigDecimal sellPrice;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
    private long kitchenOrderItemUid;

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public void setKitchenOrderItemUid(long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }
    /**
     * Null until a list is set, so code that iterates over the discount types must check for null
     * first.
     */
    private java.util.List<String> discountTypes;

    public java.util.List<String> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(java.util.List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }
    private java.util.List<SdkProductAttribute> sdkProductAttributes;

    public java.util.List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(java.util.List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }
    private long promotionPassProductUid;

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }
    private long originalTicketItemUid;

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }
    /**
     * Set only through setOldTotalAmount; setting it back to null restores the fallback to
     * totalAmount.
     */
    private BigDecimal oldTotalAmount;

    /** The line's amount as sold (its total amount until a refund split it). */
    public BigDecimal getOldTotalAmount() {
        // With oldTotalAmount null and totalAmount 30, this returns 30. After
        // setOldTotalAmount(30) and setTotalAmount(10), it still returns 30 while getTotalAmount
        // returns 10.
        return oldTotalAmount != null ? oldTotalAmount : totalAmount;
    }

    public void setOldTotalAmount(BigDecimal oldTotalAmount) {
        this.oldTotalAmount = oldTotalAmount;
    }

    /**
     * The only amount initialised to zero, so adding to getTotalProfit needs no null check, unlike
     * taxFee or serviceFee.
     */
    private BigDecimal totalProfit = BigDecimal.ZERO;

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    private BigDecimal taxFee;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    private BigDecimal serviceFee;

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * Stored apart from quantity; no method here copies one into the other.
     */
    private BigDecimal oldQty;

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    private boolean hasRefund;

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    /**
     * Null until set, and shared with any clone because clone does not copy lists.
     */
    private java.util.List<ProductBatchCost> batchCosts;

    public java.util.List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public void setBatchCosts(java.util.List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    private java.util.List<cn.valririo.www.mo.SdkDiscountDetail> discountDetails;

    public java.util.List<cn.valririo.www.mo.SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(java.util.List<cn.valririo.www.mo.SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    private SdkCustomerPassProductCost sdkCustomerPassProductCost;

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    private long productOrderItemId;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    private java.util.List<String> productSns;

    public java.util.List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(java.util.List<String> productSns) {
        this.productSns = productSns;
    }

    private java.util.List<String> productTraceAbilityCodes;

    public java.util.List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public void setProductTraceAbilityCodes(java.util.List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public int getProductTraceAbilityCodeCount() {
        // A null list yields 0 instead of throwing; a list of three codes yields 3.
        return productTraceAbilityCodes == null ? 0 : productTraceAbilityCodes.size();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field as it is, and because the class implements Cloneable it
        // does not throw here. Primitives and BigDecimal values are immutable, but the lists and
        // sdkProduct are the same objects in both items, so changing a list through one item
        // changes it for the other.
        return super.clone();
    }
}
