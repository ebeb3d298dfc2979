package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One product line of a recorded discard as the discard history lists it (filled in from the local products).
 */
public class DiscardItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productUid;
    private String name;
    private String category;
    private String barcode;
    private java.math.BigDecimal quantity;
    private Long productUnitUid;
    /** The unit name shown. */
    private String unit;
    private Long reasonUid;
    /** The discard reason text (empty when unknown). */
    private String reason;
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

    public cn.valririo.www.mo.Product getProduct() {
        return product;
    }

    public void setProduct(cn.valririo.www.mo.Product product) {
        this.product = product;
    }
}
