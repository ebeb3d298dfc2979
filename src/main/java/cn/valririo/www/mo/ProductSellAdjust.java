/*
 * Carries one stock-taking adjustment as mutable fields. The eight-argument constructor sets every
 * field but batchNo, so batchNo is set only through its setter. Plain getters and setters expose
 * each field, and the component methods return the constructor's leading fields by position.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A correction of a product's count during stock-taking: subQty is taken off the read quantity, adjustQty is the new count.
 */
public class ProductSellAdjust implements Serializable {
    private long productUid;
    /**
     * Both quantities are kept as given; the class does no arithmetic between them and stays
     * null-valued after the no-argument constructor.
     */
    private BigDecimal subQty;
    private BigDecimal adjustQty;
    /**
     * A separate flag from subQty, changed only by the constructor or setHasSub.
     */
    private boolean hasSub;
    /**
     * Boxed so it can be null where no unit is given, unlike the primitive productUid.
     */
    private Long productUnitUid;
    private String productUnitName;
    /**
     * Kept as text, with no parsing or format check here.
     */
    private String datetime;
    private boolean auto;
    /**
     * Not a constructor argument, so it is null until setBatchNo is called.
     */
    private String batchNo;

    public ProductSellAdjust() {
    }

    /**
     * Assigns all eight arguments in order; subQty, adjustQty and the unit fields keep the passed
     * references.
     */
    public ProductSellAdjust(long productUid, BigDecimal subQty, BigDecimal adjustQty, boolean hasSub, Long productUnitUid,
                             String productUnitName, String datetime, boolean auto) {
        this.productUid = productUid;
        this.subQty = subQty;
        this.adjustQty = adjustQty;
        this.hasSub = hasSub;
        this.productUnitUid = productUnitUid;
        this.productUnitName = productUnitName;
        this.datetime = datetime;
        this.auto = auto;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getSubQty() {
        return subQty;
    }

    public void setSubQty(BigDecimal subQty) {
        this.subQty = subQty;
    }

    public BigDecimal getAdjustQty() {
        return adjustQty;
    }

    public void setAdjustQty(BigDecimal adjustQty) {
        this.adjustQty = adjustQty;
    }

    /**
     * Named with get rather than is; JavaBeans accepts either for a boolean, so the property name
     * is still hasSub.
     */
    public boolean getHasSub() {
        return hasSub;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /** Whether the sold quantity was taken off by the automatic adjustment, not by hand. */
    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    // The fields in the order of the full constructor, so a Kotlin caller can take an adjustment apart.
    public long component1() {
        return productUid;
    }

    public BigDecimal component2() {
        return subQty;
    }

    public BigDecimal component3() {
        return adjustQty;
    }

    public boolean component4() {
        return hasSub;
    }

    /**
     * May return null, since it hands back the boxed productUnitUid.
     */
    public Long component5() {
        return productUnitUid;
    }

    /**
     * The last component; datetime and auto, the constructor's seventh and eighth arguments, have
     * no component method, and neither does batchNo.
     */
    public String component6() {
        return productUnitName;
    }
}
