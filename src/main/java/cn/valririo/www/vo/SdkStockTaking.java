/*
 * Carries a committed stocktake plan to the cloud service: the plan's identity and type, who
 * counted and audited it, its timestamps, the product counts and the counted items. The counted
 * items go into one of two lists chosen by the plan type: sdkStockTakingItems for category, brand,
 * tag and similar plans, and stockTakingItems for area and stall plans. Sales made while the plan
 * ran travel alongside as a product count and a per-product quantity map. Every accessor only
 * stores or returns a field, so filling the object consistently is up to the caller.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A stocktake as sent to the cloud service when a plan is committed: the plan it closes (uid, name), who
 * counted and audited it, how many products the plan holds and how many were counted, and the counted items.
 */
public class SdkStockTaking implements Serializable {
    /** the plan's uid */
    private Long uid;
    /** the plan's name */
    private String markName;
    /**
     * The cashier who counted; auditCashierUid holds the one who audited, and both stay null when
     * unset because they are boxed.
     */
    private Long cashierUid;
    /** 3 category, 4 brand, 5 store area, 6 tag, 7 self-selected, 8 RFID, 10 stall area, 11 stall */
    private Integer stockTakingType;
    /** 1 all rows (full mode), 2 short rows */
    private Integer operateType;
    /**
     * Date is mutable and each getter returns the stored object itself, so changing a returned
     * Date also changes this stocktake's time.
     */
    private Date createdDateTime;
    private Date startDatetime;
    private Date endDatetime;
    private Date auditDatetime;
    /**
     * auditRemark, auditDatetime and auditCashierUid describe the audit step and are set
     * separately from remark.
     */
    private String auditRemark;
    private Long auditCashierUid;
    private Long areaUid;
    private String remark;
    /** products the plan covers */
    private Long needStockTakingQuantity;
    /** products counted */
    private Long realStockTakingQuantity;
    /** products not counted */
    private Long leaveStockTakingQuantity;
    /**
     * Nothing here derives this rate or keeps the three counts in step: with need 10 and real 7,
     * leave stays whatever was last set, not 3, until a caller sets it.
     */
    private BigDecimal leaveStockTakingQuantityRate;
    /** products set to zero by a zero commit */
    private Long zeroStockTaingQuantity;
    /** the items of category, brand, tag ... plans */
    private List<SdkStockTakingItem> sdkStockTakingItems;
    /** the items of area and stall plans */
    private List<SdkStockTakingItem> stockTakingItems;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Integer getStockTakingType() {
        return stockTakingType;
    }

    public void setStockTakingType(Integer stockTakingType) {
        this.stockTakingType = stockTakingType;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Date getAuditDatetime() {
        return auditDatetime;
    }

    public void setAuditDatetime(Date auditDatetime) {
        this.auditDatetime = auditDatetime;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        this.auditRemark = auditRemark;
    }

    public Long getAuditCashierUid() {
        return auditCashierUid;
    }

    public void setAuditCashierUid(Long auditCashierUid) {
        this.auditCashierUid = auditCashierUid;
    }

    public Long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(Long areaUid) {
        this.areaUid = areaUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getNeedStockTakingQuantity() {
        return needStockTakingQuantity;
    }

    public void setNeedStockTakingQuantity(Long needStockTakingQuantity) {
        this.needStockTakingQuantity = needStockTakingQuantity;
    }

    public Long getRealStockTakingQuantity() {
        return realStockTakingQuantity;
    }

    public void setRealStockTakingQuantity(Long realStockTakingQuantity) {
        this.realStockTakingQuantity = realStockTakingQuantity;
    }

    public Long getLeaveStockTakingQuantity() {
        return leaveStockTakingQuantity;
    }

    public void setLeaveStockTakingQuantity(Long leaveStockTakingQuantity) {
        this.leaveStockTakingQuantity = leaveStockTakingQuantity;
    }

    public BigDecimal getLeaveStockTakingQuantityRate() {
        return leaveStockTakingQuantityRate;
    }

    public void setLeaveStockTakingQuantityRate(BigDecimal leaveStockTakingQuantityRate) {
        this.leaveStockTakingQuantityRate = leaveStockTakingQuantityRate;
    }

    /**
     * Counts the products zeroed by a zero commit; their items carry operateType 2 in
     * SdkStockTakingItem.
     */
    public Long getZeroStockTaingQuantity() {
        return zeroStockTaingQuantity;
    }

    public void setZeroStockTaingQuantity(Long zeroStockTaingQuantity) {
        this.zeroStockTaingQuantity = zeroStockTaingQuantity;
    }

    /**
     * Returns the stored list, possibly null. Fill this list or getStockTakingItems according to
     * stockTakingType, since nothing here copies items between the two.
     */
    public List<SdkStockTakingItem> getSdkStockTakingItems() {
        return sdkStockTakingItems;
    }

    public void setSdkStockTakingItems(List<SdkStockTakingItem> sdkStockTakingItems) {
        this.sdkStockTakingItems = sdkStockTakingItems;
    }

    public List<SdkStockTakingItem> getStockTakingItems() {
        return stockTakingItems;
    }

    public void setStockTakingItems(List<SdkStockTakingItem> stockTakingItems) {
        this.stockTakingItems = stockTakingItems;
    }

    /** Products of the plan sold while it ran. */
    private Long timeRangeSellProducts;
    /** The plan's products not counted (a normal commit). */
    private List<Long> leaveStockTakingProductUids;
    /** Quantity of each product sold while the plan ran, by product uid. */
    private java.util.Map<Long, java.math.BigDecimal> timeRangeProductSellQuantites;

    public Long getTimeRangeSellProducts() {
        return timeRangeSellProducts;
    }

    public void setTimeRangeSellProducts(Long timeRangeSellProducts) {
        this.timeRangeSellProducts = timeRangeSellProducts;
    }

    /**
     * Nothing here ties the size of this list to leaveStockTakingQuantity, so the two must be set
     * together.
     */
    public List<Long> getLeaveStockTakingProductUids() {
        return leaveStockTakingProductUids;
    }

    public void setLeaveStockTakingProductUids(List<Long> leaveStockTakingProductUids) {
        this.leaveStockTakingProductUids = leaveStockTakingProductUids;
    }

    /**
     * Keyed by product uid. A product with no sales while the plan ran may be absent, so a lookup
     * gives null rather than zero: get(42L) on an empty map is null.
     */
    public java.util.Map<Long, java.math.BigDecimal> getTimeRangeProductSellQuantites() {
        return timeRangeProductSellQuantites;
    }

    public void setTimeRangeProductSellQuantites(java.util.Map<Long, java.math.BigDecimal> timeRangeProductSellQuantites) {
        this.timeRangeProductSellQuantites = timeRangeProductSellQuantites;
    }
}
