/*
 * Holds one product line of an appointment as plain fields. No pricing is done here: quantity,
 * unit price, attribute prices and discounts are stored side by side, and no total is worked out
 * in this class.
 */
package cn.valririo.www.mo;

/**
 * A product of an appointment as the service keeps it: the product, quantity, the unit price agreed
 * (appointAmount, before its attributes), the manual discount and its kind, the discount details (JSON), the
 * attributes chosen, the group batch, remarks and the pictures uploaded for it.
 */
public class AppointmentProduct implements java.io.Serializable {
    private long productUid;
    /**
     * A BigDecimal, so a fractional quantity is kept exactly; it is null when unset.
     */
    private java.math.BigDecimal quantity;
    /**
     * The attributes' added prices are not folded in: with appointAmount 20 and one attribute
     * worth "3", this field stays 20.
     */
    private java.math.BigDecimal appointAmount;
    private java.math.BigDecimal appointDiscount;
    /**
     * Defaults to 0 when unset; this class gives the codes no meaning and does not tie them to
     * appointDiscount.
     */
    private int discountType;
    /**
     * An unparsed JSON string that must be parsed before its contents are read.
     */
    private String discountDetails;
    /**
     * Each attribute's added price is held as a String, unlike the BigDecimal amounts here.
     */
    private java.util.List<AppointmentProductAttribute> attributes;
    /**
     * A primitive, so an unset batch uid reads 0.
     */
    private long groupBatchUId;
    private String remarks;
    /**
     * May be null; the getters return the stored lists themselves.
     */
    private java.util.List<cn.valririo.www.vo.SdkProductImage> images;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public java.math.BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(java.math.BigDecimal quantity) {
        this.quantity = quantity;
    }

    public java.math.BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(java.math.BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public java.math.BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public void setAppointDiscount(java.math.BigDecimal appointDiscount) {
        this.appointDiscount = appointDiscount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }

    public java.util.List<AppointmentProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(java.util.List<AppointmentProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public java.util.List<cn.valririo.www.vo.SdkProductImage> getImages() {
        return images;
    }

    public void setImages(java.util.List<cn.valririo.www.vo.SdkProductImage> images) {
        this.images = images;
    }
}
