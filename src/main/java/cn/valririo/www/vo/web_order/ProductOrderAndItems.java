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

    private String orderNo;
    private Integer state;
    private int payType;
    private String daySeq;
    private String datetime;
    private List<Item> orderItems;

    public ProductOrderAndItems(String orderNo, Integer state, int payType, String daySeq, String datetime, List<Item> orderItems) {
        this.orderNo = orderNo;
        this.state = state;
        this.payType = payType;
        this.daySeq = daySeq;
        this.datetime = datetime;
        this.orderItems = orderItems;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getState() {
        return state;
    }

    public int getPayType() {
        return payType;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public String getDatetime() {
        return datetime;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    // ---- takeout orders (the sale screen)

    /** Where the order came from, the takeout platform (1 Meituan, 2 Eleme) and the business kind. */
    private String orderSource;
    private Integer platType;
    private Integer businessType;
    private ProductOrderTakeAwayInfo takeAwayInfo;
    /** What the logistics platform carries: its cargo type, the number of packages and their weight (kg). */
    private Integer cargoType;
    private BigDecimal cargoNum;
    private BigDecimal cargoWeight;
    /** 1 when the platform packs the order. */
    private int isNeedPackage;

    public void setState(Integer state) {
        this.state = state;
    }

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

    /** The items of the order together. */
    public BigDecimal getTotalQuantity() {
        BigDecimal total = BigDecimal.ZERO;
        if (orderItems != null) {
            for (Item item : orderItems) {
                if (item.getProductQuantity() != null) {
                    total = total.add(item.getProductQuantity());
                }
            }
        }
        return total;
    }
}
