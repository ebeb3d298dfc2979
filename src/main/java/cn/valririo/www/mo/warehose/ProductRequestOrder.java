/*
 * Stores one request order's number, requesting organization, route, wanted arrival day, packaging
 * status, remark, request time and list key as a serializable bean with no logic. Every value is
 * text except saveId, a long that reads 0 until set. Nothing here parses the time strings, so the
 * caller has to compute the epoch-millis key and set it.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A store's product request order as split for packaging (fields are added as its screens come in).
 */
public class ProductRequestOrder implements Serializable {

    private String productRequestOrderNumber;
    private String requestOrganizationName;
    private String deliveryRouteName;
    /** The day the store wants the goods (its label prints it). */
    private String specifiedArriveTime;
    /**
     * Kept as text, so any check against a status is a string comparison made by the caller.
     */
    private String packageableStatus;
    private String remark;

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }

    public String getRequestOrganizationName() {
        return requestOrganizationName;
    }

    public void setRequestOrganizationName(String requestOrganizationName) {
        this.requestOrganizationName = requestOrganizationName;
    }

    public String getDeliveryRouteName() {
        return deliveryRouteName;
    }

    public void setDeliveryRouteName(String deliveryRouteName) {
        this.deliveryRouteName = deliveryRouteName;
    }

    public String getPackageableStatus() {
        return packageableStatus;
    }

    public void setPackageableStatus(String packageableStatus) {
        this.packageableStatus = packageableStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The request time (yyyy-MM-dd HH:mm:ss) and the list's key made from it (epoch millis). */
    private String stockOutRequestTime;
    /**
     * A primitive, so 0 means it was never set; it does not follow later changes to
     * stockOutRequestTime and has to be set again by hand.
     */
    private long saveId;

    public String getStockOutRequestTime() {
        return stockOutRequestTime;
    }

    public void setStockOutRequestTime(String stockOutRequestTime) {
        this.stockOutRequestTime = stockOutRequestTime;
    }

    public long getSaveId() {
        return saveId;
    }

    public void setSaveId(long saveId) {
        this.saveId = saveId;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }
}
