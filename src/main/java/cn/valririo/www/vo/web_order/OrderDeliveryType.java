package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Delivery or self pickup: the order delivery types it covers, and how many orders there are. */
public class OrderDeliveryType implements Serializable {
    private String name;
    private List<Integer> deliveryTypes = new ArrayList<>();
    private int orderNum;

    public OrderDeliveryType(String name) {
        this.name = name;
    }

    public OrderDeliveryType(String name, List<Integer> deliveryTypes) {
        this.name = name;
        this.deliveryTypes = deliveryTypes;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getDeliveryTypes() {
        return deliveryTypes;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /** Two types are the same when their names are (a probe made from the name alone finds a type). */
    @Override
    public boolean equals(Object o) {
        return o instanceof OrderDeliveryType && java.util.Objects.equals(name, ((OrderDeliveryType) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
