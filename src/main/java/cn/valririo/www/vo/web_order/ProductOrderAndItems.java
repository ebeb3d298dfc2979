/*
 * Extends the base order with what online and takeout orders add, held in fields behind plain
 * accessors. Two parts compute values: isMeituanWaimai and isElemeWaimai test platType against 1
 * and 2, and getTotalQuantity prefers the service's count and otherwise sums the Item lines'
 * quantities. The six-argument constructor fills the inherited number, state, day sequence and
 * time through the parent's setters and keeps the given line list itself. The empty constructor
 * leaves the fields declared here at their defaults.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An online order with its lines, as the app keeps and prints it. State 3 is cancelled, 4 completed;
 * pay type 2 is paid online.
 */
public class ProductOrderAndItems extends Productorder implements Serializable {
    /** Printed as a verification slip. */
    public boolean isVerificationOrder;

    /**
     * An int, so an order built with the empty constructor and never set has pay type 0.
     */
    private int payType;
    private List<Item> orderItems;
    /** The refunds of the order, the weight refunds asked for and made, and their lines. */
    private WeightRefundRequest weightRefundRequest;
    /**
     * Typed as List<Object>, so the elements carry no fixed class, and code reading them must cast
     * or inspect each one.
     */
    private List<Object> productOrderPayInfoRefundLogList;
    private List<Object> productOrderPayInfoWeightRefundLogList;
    private List<Object> productOrderWeightRefundRequestItemList;

    public ProductOrderAndItems() {
    }

    /**
     * The list is stored as passed, so the caller and this order share it, and a null list is
     * allowed; getTotalQuantity then returns zero unless a total was set.
     */
    public ProductOrderAndItems(String orderNo, Integer state, int payType, String daySeq, java.util.Date datetime, List<Item> orderItems) {
        setOrderNo(orderNo);
        setState(state);
        this.payType = payType;
        setDaySeq(daySeq);
        setDatetime(datetime);
        this.orderItems = orderItems;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public void setWeightRefundRequest(WeightRefundRequest weightRefundRequest) {
        this.weightRefundRequest = weightRefundRequest;
    }

    public List<Object> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public void setProductOrderPayInfoRefundLogList(List<Object> productOrderPayInfoRefundLogList) {
        this.productOrderPayInfoRefundLogList = productOrderPayInfoRefundLogList;
    }

    public List<Object> getProductOrderPayInfoWeightRefundLogList() {
        return productOrderPayInfoWeightRefundLogList;
    }

    public void setProductOrderPayInfoWeightRefundLogList(List<Object> productOrderPayInfoWeightRefundLogList) {
        this.productOrderPayInfoWeightRefundLogList = productOrderPayInfoWeightRefundLogList;
    }

    public List<Object> getProductOrderWeightRefundRequestItemList() {
        return productOrderWeightRefundRequestItemList;
    }

    public void setProductOrderWeightRefundRequestItemList(List<Object> productOrderWeightRefundRequestItemList) {
        this.productOrderWeightRefundRequestItemList = productOrderWeightRefundRequestItemList;
    }

    // ---- takeout orders (the sale screen)

    /** Where the order came from, the takeout platform (1 Meituan, 2 Eleme) and the business kind. */
    private String orderSource;
    /**
     * Boxed, so an order without a platform stays null and both platform checks return false.
     */
    private Integer platType;
    private Integer businessType;
    private ProductOrderTakeAwayInfo takeAwayInfo;
    /** What the logistics platform carries: its cargo type, the number of packages and their weight (kg). */
    private Integer cargoType;
    private BigDecimal cargoNum;
    private BigDecimal cargoWeight;
    /** 1 when the platform packs the order. */
    private int isNeedPackage;

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public Integer getPlatType() {
        return platType;
    }

    public void setPlatType(Integer platType) {
        this.platType = platType;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public ProductOrderTakeAwayInfo getTakeAwayInfo() {
        return takeAwayInfo;
    }

    public void setTakeAwayInfo(ProductOrderTakeAwayInfo takeAwayInfo) {
        this.takeAwayInfo = takeAwayInfo;
    }

    /**
     * The null test comes first because comparing a null Integer with 1 unboxes it and throws
     * NullPointerException.
     */
    public boolean isMeituanWaimai() {
        return platType != null && platType == 1;
    }

    public boolean isElemeWaimai() {
        return platType != null && platType == 2;
    }

    public Integer getCargoType() {
        return cargoType;
    }

    public void setCargoType(Integer cargoType) {
        this.cargoType = cargoType;
    }

    public BigDecimal getCargoNum() {
        return cargoNum;
    }

    public void setCargoNum(BigDecimal cargoNum) {
        this.cargoNum = cargoNum;
    }

    public BigDecimal getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(BigDecimal cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    /** The items of the order together, as the service counted them. */
    private BigDecimal totalQuantity;

    /**
     * Setting null here brings back the sum over the lines in getTotalQuantity.
     */
    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    /** The items of the order together (added up from the lines when the service did not count them). */
    public BigDecimal getTotalQuantity() {
        // A total set by the service wins even when it differs from the lines' sum; zero counts as
        // set.
        if (totalQuantity != null) {
            return totalQuantity;
        }
        BigDecimal total = BigDecimal.ZERO;
        // No lines, or a null list, gives BigDecimal.ZERO rather than null.
        if (orderItems != null) {
            for (Item item : orderItems) {
                // Lines without a quantity are skipped: lines of 1.5, 2 and null sum to 3.5.
                if (item.getProductQuantity() != null) {
                    total = total.add(item.getProductQuantity());
                }
            }
        }
        // The sum keeps the scale that BigDecimal.add produces; for example, 1.50 plus 2 gives
        // 3.50.
        return total;
    }

    /**
     * A long, so an order without a shipping template reads 0 rather than null.
     */
    private long shippingtemplateUid;

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public void setShippingtemplateUid(long shippingtemplateUid) {
        this.shippingtemplateUid = shippingtemplateUid;
    }

    /**
     * Null until set; none of the getters here replace a null list with an empty one.
     */
    private List<ProductorderExtraFee> extraFees;

    public List<ProductorderExtraFee> getExtraFees() {
        return extraFees;
    }

    public void setExtraFees(List<ProductorderExtraFee> extraFees) {
        this.extraFees = extraFees;
    }

    private List<cn.valririo.www.vo.OrderPayInfo> orderPayinfos;

    public List<cn.valririo.www.vo.OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public void setOrderPayinfos(List<cn.valririo.www.vo.OrderPayInfo> orderPayinfos) {
        this.orderPayinfos = orderPayinfos;
    }

    /**
     * Kept apart from orderSource; nothing here derives one from the other.
     */
    private String subOrderSource;

    public String getSubOrderSource() {
        return subOrderSource;
    }

    public void setSubOrderSource(String subOrderSource) {
        this.subOrderSource = subOrderSource;
    }

}
