package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

/**
 * A reservation (an online order to be taken at a meal of a day) as the reservation lookup returns it.
 * State 3 is cancelled, 4 verified. Meal types: 1 breakfast, 2 lunch, 3 dinner, 4 midnight snack.
 */
public class ResverveVerficationOrderDetial implements Serializable {
    private String orderNo;
    private String daySeq;
    private String datetime;
    private String reserveDate;
    private int mealType;
    private Integer state;
    private List<Item> orderItems;

    public String getOrderNo() {
        return orderNo;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public int getMealType() {
        return mealType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    /** Verified: the order's state is 4. */
    public boolean isVerificationComplete() {
        return state != null && state == 4;
    }
}
