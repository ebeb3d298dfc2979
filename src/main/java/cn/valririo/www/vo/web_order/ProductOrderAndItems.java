package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

/**
 * An online order with its lines, as the app keeps and prints it. State 3 is cancelled, 4 completed;
 * pay type 2 is paid online.
 */
public class ProductOrderAndItems implements Serializable {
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
}
