/*
 * A serialisable bean for one kitchen dish, with three groups of fields: one for display (name,
 * order number, product, quantity, stock update and unit), one for the order line (line and order
 * uids, qty, finish time) and one for the kitchen order (product uid, price, order time, remarks,
 * attributes and pictures). Every field is set and read on its own, and nothing ties productUid to
 * sdkProduct or qty to productQuantity, so a caller filling one group must fill the matching
 * fields itself.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkProduct;

/**
 * A dish the kitchen finished, ready to serve (numberName: the order's number).
 */
public class SdkKitchenProductItem implements Serializable {
    /**
     * Its own string, separate from any name the product object holds.
     */
    private String name;
    private String numberName;
    /**
     * Keeps the given product object by reference; the setter does not copy it.
     */
    private SdkProduct sdkProduct;
    /**
     * Has no link to qty below; a reader must use whichever of the two its writer set.
     */
    private BigDecimal productQuantity;
    /**
     * Together with updateUnitName and productUnitUid it gives a quantity in a chosen unit;
     * productUnitUid is a primitive long, so unset reads 0.
     */
    private BigDecimal updateStock;
    private String updateUnitName;
    private long productUnitUid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public void setUpdateUnitName(String updateUnitName) {
        this.updateUnitName = updateUnitName;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    /** The order line (uid) and its parked order (orderUid), the quantity and when the kitchen finished it. */
    private long uid;
    /**
     * A primitive long; 0 when no order has been set.
     */
    private long orderUid;
    private BigDecimal qty;
    /**
     * A string the class neither parses nor checks; null until set.
     */
    private String cookFinishTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getCookFinishTime() {
        return cookFinishTime;
    }

    public void setCookFinishTime(String cookFinishTime) {
        this.cookFinishTime = cookFinishTime;
    }

    /** A line of a kitchen order: the product, its amount, when it was ordered, remarks, attributes, the product's picture and the customer's pictures (addresses). */
    private long productUid;
    /**
     * Null until set and not worked out from quantity or product here.
     */
    private java.math.BigDecimal price;
    private String datetime;
    private String remarks;
    /**
     * The attribute and image lists are kept by reference and may be null; their getters never
     * create empty lists.
     */
    private java.util.List<cn.valririo.www.vo.SdkProductAttribute> sdkProductAttributes;
    private String productImgPath;
    private java.util.List<String> customImages;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public java.math.BigDecimal getPrice() {
        return price;
    }

    public void setPrice(java.math.BigDecimal price) {
        this.price = price;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public java.util.List<cn.valririo.www.vo.SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(java.util.List<cn.valririo.www.vo.SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public String getProductImgPath() {
        return productImgPath;
    }

    public void setProductImgPath(String productImgPath) {
        this.productImgPath = productImgPath;
    }

    public java.util.List<String> getCustomImages() {
        return customImages;
    }

    public void setCustomImages(java.util.List<String> customImages) {
        this.customImages = customImages;
    }
}
