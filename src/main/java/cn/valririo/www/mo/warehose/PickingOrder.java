/*
 * Holds the header of one picking order. It carries the plan's id and order numbers, display names
 * for its status, area, company, route and root category, its creation time, remarks, and the two
 * flags described above. Every accessor only reads or writes its field, with no checks, so the
 * strings stay null, the id stays 0 and both flags stay false until set.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A picking order (allocation plan) of the warehouse: one shop request to be picked; isReview marks a second count of a picked order, isTempSave one with quantities kept on this device.
 */
public class PickingOrder implements Serializable {
    /**
     * The id is a long that reads 0 until set. Nothing here keeps it consistent with the order
     * number strings below.
     */
    private long allocationPlanId;
    private String allocatePlanOrderNo;
    private String productRequestOrderNumber;
    private String allocationPlanStatusName;
    private String areaName;
    private String companyName;
    private String deliveryRouteName;
    private String rootCategoryName;
    /**
     * The creation time is kept as the string given. Nothing here parses it or sorts by it.
     */
    private String createDatetime;
    private String remarks;
    private boolean isReview;

    public long getAllocationPlanId() {
        return allocationPlanId;
    }

    public void setAllocationPlanId(long allocationPlanId) {
        this.allocationPlanId = allocationPlanId;
    }

    public String getAllocatePlanOrderNo() {
        return allocatePlanOrderNo;
    }

    public void setAllocatePlanOrderNo(String allocatePlanOrderNo) {
        this.allocatePlanOrderNo = allocatePlanOrderNo;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }

    public String getAllocationPlanStatusName() {
        return allocationPlanStatusName;
    }

    public void setAllocationPlanStatusName(String allocationPlanStatusName) {
        this.allocationPlanStatusName = allocationPlanStatusName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDeliveryRouteName() {
        return deliveryRouteName;
    }

    public void setDeliveryRouteName(String deliveryRouteName) {
        this.deliveryRouteName = deliveryRouteName;
    }

    public String getRootCategoryName() {
        return rootCategoryName;
    }

    public void setRootCategoryName(String rootCategoryName) {
        this.rootCategoryName = rootCategoryName;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The field is isReview, but its accessors isReview and setReview follow the bean form for a
     * property named review. A mapper that works by accessors sees review, while one that works by
     * field names sees isReview.
     */
    public boolean isReview() {
        return isReview;
    }

    public void setReview(boolean isReview) {
        this.isReview = isReview;
    }

    /**
     * Its accessors are getIsTempSave and setIsTempSave, so by accessor names this property is
     * isTempSave, unlike the review flag above.
     */
    private boolean isTempSave;

    public boolean getIsTempSave() {
        return isTempSave;
    }

    public void setIsTempSave(boolean isTempSave) {
        this.isTempSave = isTempSave;
    }

}
