package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

/** An online order as the service returns it by its number: the order and its lines. */
public class ProductOrderInfo implements Serializable {
    private String orderNo;
    private Integer state;
    private int payType;
    private String daySeq;
    private String datetime;
    private List<Item> orderItems;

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

    /** The rest of the order as the service sends it (kept when the order is converted). */
    private String customerNumber;
    private String customerName;
    private String customerTel;
    private String paymentMethod;
    private java.math.BigDecimal totalAmount;
    private Integer businessType;
    private Integer deliveryType;
    private String orderSource;
    private String webOrderNo;

    public String getCustomerName() {
        return customerName;
    }

    private WeightRefundRequest weightRefundRequest;

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public void setWeightRefundRequest(WeightRefundRequest weightRefundRequest) {
        this.weightRefundRequest = weightRefundRequest;
    }
}
