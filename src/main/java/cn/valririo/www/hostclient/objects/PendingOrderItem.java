package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A dish line of a table's pending order: the product, its quantity (and the quantity before an
 * operation moved part of it), its combo (a standard package as JSON, or a promotion combo group's
 * quantity), its kitchen state and whether it is given away.
 */
public class PendingOrderItem implements Serializable, Cloneable {
    private long uid;
    private long pendingOrderUid;
    private long productUid;
    private String productName;
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal historyQuantity;
    private String standardPackage;
    private BigDecimal promotionComboGroupQuantity = BigDecimal.ZERO;
    private DishesStatus dishesStatus = DishesStatus.Normal;
    private boolean refundDishIsPrint = true;
    private boolean gift;
    private boolean manualGift;
    private String giveReason;

    @Override
    public PendingOrderItem clone() {
        try {
            return (PendingOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getHistoryQuantity() {
        return historyQuantity;
    }

    public void setHistoryQuantity(BigDecimal historyQuantity) {
        this.historyQuantity = historyQuantity;
    }

    public String getStandardPackage() {
        return standardPackage;
    }

    public void setStandardPackage(String standardPackage) {
        this.standardPackage = standardPackage;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public boolean isRefundDishIsPrint() {
        return refundDishIsPrint;
    }

    public void setRefundDishIsPrint(boolean refundDishIsPrint) {
        this.refundDishIsPrint = refundDishIsPrint;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public boolean isManualGift() {
        return manualGift;
    }

    public void setManualGift(boolean manualGift) {
        this.manualGift = manualGift;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    /** The line's discounts (percent, 100 the whole price), its amount and how its discounts came about. */
    private BigDecimal manualDiscount = BigDecimal.valueOf(100);
    private BigDecimal promotionDiscount = BigDecimal.valueOf(100);
    private BigDecimal subTotal;
    private java.util.List<Object> discountDetails;

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public java.util.List<Object> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(java.util.List<Object> discountDetails) {
        this.discountDetails = discountDetails;
    }

    // ---- the order detail's rows
    /** The guiders of the line, as JSON (SdkSaleGuider list). */
    private String guiders;
    /** What the guests asked for the dish. */
    private String remark;
    /** The unit the dish is counted in. */
    private String baseUnitName;
    /** The name of the combo the line belongs to. */
    private String promotionComboGroupName;
    /** The tags (flavours, extras) picked for the dish. */
    private java.util.List<cn.valririo.www.vo.SdkProductAttribute> tags;
    /** The round of ordering the line was sent in. */
    private OrderBatch orderBatch;

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }

    public java.util.List<cn.valririo.www.vo.SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(java.util.List<cn.valririo.www.vo.SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public OrderBatch getOrderBatch() {
        return orderBatch;
    }

    public void setOrderBatch(OrderBatch orderBatch) {
        this.orderBatch = orderBatch;
    }

    /** Whether the dish is sold by weight. */
    private boolean weighing;

    public boolean isWeighing() {
        return weighing;
    }

    public void setWeighing(boolean weighing) {
        this.weighing = weighing;
    }

    /** What the combo the line belongs to costs. */
    private BigDecimal promotionComboGroupSystemPrice;

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.promotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    /** The promotion combo rule the line is part of (0: none). */
    private long promotionComboGroupRuleUid;

    public long getPromotionComboGroupRuleUid() {
        return promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.promotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    private long promotionComboGroupUid;

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    /** The lines of one combo ordered together share it. */
    private long promotionComboGroupBatchNo;

    public long getPromotionComboGroupBatchNo() {
        return promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(long promotionComboGroupBatchNo) {
        this.promotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    /** The combo's set count before a return took some of it. */
    private BigDecimal promotionComboGroupHistoryQuantity;

    public BigDecimal getPromotionComboGroupHistoryQuantity() {
        return promotionComboGroupHistoryQuantity;
    }

    public void setPromotionComboGroupHistoryQuantity(BigDecimal promotionComboGroupHistoryQuantity) {
        this.promotionComboGroupHistoryQuantity = promotionComboGroupHistoryQuantity;
    }

    private long orderBatchUid;

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    /** 1: the dish still waits to be weighed. */
    private int isWaitWeigh;

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    private BigDecimal sellPrice;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /** The uid the line had before an operation moved it to another order. */
    private long originalUid;

    public long getOriginalUid() {
        return originalUid;
    }

    public void setOriginalUid(long originalUid) {
        this.originalUid = originalUid;
    }

    /** The line is a dish on its own: in no standard package and no promotion combo. */
    public boolean notComboItem() {
        return (standardPackage == null || standardPackage.isEmpty()) && promotionComboGroupRuleUid == 0;
    }

    /** Lines are the same line when their uids are (a copy being edited matches the line it came from). */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof PendingOrderItem && ((PendingOrderItem) o).uid == uid);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
