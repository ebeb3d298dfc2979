/*
 * One line of a recorded discard as the history shows and edits it: its ids, quantity and unit,
 * reason, photos and the local product, plus edit state (diffQty, modified) and case-product
 * fields. Fields are set and read through plain getters and setters. DiscardPriceDisplayCalculator
 * reads buyPrice and quantity for the shown amounts, and DiscardUnitDisplayResolver reads product,
 * productUnitUid and unit for the shown unit name.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One product line of a recorded discard as the discard history lists it (filled in from the local products).
 */
public class DiscardItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, null until set.
     */
    private Long productUid;
    /** The line's id in the discard. */
    private Long id;
    /** The quantity now less the quantity the line had when the screen opened. */
    private java.math.BigDecimal diffQty;
    /** Whether the quantity, unit or reason was changed here. */
    private boolean modified;
    /** The quantity in the product's base unit. */
    private java.math.BigDecimal baseUnitQuantity;
    /** The buy price of one of the line's unit. */
    private java.math.BigDecimal buyPrice;
    /** The case product the line was discarded from, if any. */
    private Long discardCaseProductUid;
    /**
     * The unit of the case product; null until set, like discardCaseProductUid.
     */
    private Long discardCaseProductUnitUid;
    /**
     * The quantity of the case product, in discardCaseProductUnitUid's unit.
     */
    private java.math.BigDecimal discardCaseProductQuantity;
    /**
     * The unit used for the line's product inside the case.
     */
    private Long discardCaseItemProductUnitUid;
    /**
     * The quantity of the line's product inside the case, in discardCaseItemProductUnitUid's unit.
     */
    private java.math.BigDecimal discardCaseItemProductQuantity;
    private String name;
    private String category;
    private String barcode;
    /**
     * The price calculator counts a null quantity as 0 and multiplies it by buyPrice: buyPrice
     * 2.50 and quantity 3 show 7.50; with a null quantity the subtotal shown is 0.00.
     */
    private java.math.BigDecimal quantity;
    /**
     * DiscardUnitDisplayResolver looks for this uid among the product's units first, so a match
     * wins over the unit text; an unknown uid falls through to that text.
     */
    private Long productUnitUid;
    /** The unit name shown. */
    private String unit;
    /**
     * Set apart from reason; nothing here keeps the two in step.
     */
    private Long reasonUid;
    /** The discard reason text (empty when unknown). */
    private String reason;
    /**
     * Null until set; the setter keeps the caller's list itself.
     */
    private java.util.List<DiscardProductImage> images;
    /** The local product the line shows. */
    private cn.valririo.www.mo.Product product;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public java.math.BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(java.math.BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * The resolver uses this only when no unit of the product matches productUnitUid, and only if
     * it is not empty; otherwise the base unit's name or empty is shown.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getReasonUid() {
        return reasonUid;
    }

    public void setReasonUid(Long reasonUid) {
        this.reasonUid = reasonUid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public java.util.List<DiscardProductImage> getImages() {
        return images;
    }

    public void setImages(java.util.List<DiscardProductImage> images) {
        this.images = images;
    }

    /**
     * Null here, or a product without an SdkProduct, makes the resolver skip the unit lookup and
     * show the unit text, or empty when that is null.
     */
    public cn.valririo.www.mo.Product getProduct() {
        return product;
    }

    public void setProduct(cn.valririo.www.mo.Product product) {
        this.product = product;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * For example, a line that opened at 5 and now holds 3 has diffQty -2; nothing here computes
     * it, the caller sets it.
     */
    public java.math.BigDecimal getDiffQty() {
        return diffQty;
    }

    public void setDiffQty(java.math.BigDecimal diffQty) {
        this.diffQty = diffQty;
    }

    /**
     * A primitive boolean, so it reads false until set.
     */
    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public java.math.BigDecimal getBaseUnitQuantity() {
        return baseUnitQuantity;
    }

    public void setBaseUnitQuantity(java.math.BigDecimal baseUnitQuantity) {
        this.baseUnitQuantity = baseUnitQuantity;
    }

    /**
     * When amounts may be shown, the calculator shows a null buyPrice as 0, making the line's
     * subtotal 0.00 whatever its quantity.
     */
    public java.math.BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(java.math.BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Null until set.
     */
    public Long getDiscardCaseProductUid() {
        return discardCaseProductUid;
    }

    public void setDiscardCaseProductUid(Long discardCaseProductUid) {
        this.discardCaseProductUid = discardCaseProductUid;
    }

    public Long getDiscardCaseProductUnitUid() {
        return discardCaseProductUnitUid;
    }

    public void setDiscardCaseProductUnitUid(Long discardCaseProductUnitUid) {
        this.discardCaseProductUnitUid = discardCaseProductUnitUid;
    }

    public java.math.BigDecimal getDiscardCaseProductQuantity() {
        return discardCaseProductQuantity;
    }

    public void setDiscardCaseProductQuantity(java.math.BigDecimal discardCaseProductQuantity) {
        this.discardCaseProductQuantity = discardCaseProductQuantity;
    }

    public Long getDiscardCaseItemProductUnitUid() {
        return discardCaseItemProductUnitUid;
    }

    public void setDiscardCaseItemProductUnitUid(Long discardCaseItemProductUnitUid) {
        this.discardCaseItemProductUnitUid = discardCaseItemProductUnitUid;
    }

    public java.math.BigDecimal getDiscardCaseItemProductQuantity() {
        return discardCaseItemProductQuantity;
    }

    public void setDiscardCaseItemProductQuantity(java.math.BigDecimal discardCaseItemProductQuantity) {
        this.discardCaseItemProductQuantity = discardCaseItemProductQuantity;
    }
}
