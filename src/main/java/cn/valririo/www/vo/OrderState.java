package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** A group of online-order states shown as one filter (e.g. "to accept"), and how many orders are in it. */
public class OrderState implements Serializable {
    private List<Integer> orderState;
    private String name;
    /** The label of the batch action on the group's orders. */
    private String batchName;
    private int orderNum;

    public OrderState(List<Integer> orderState, String name) {
        this.orderState = orderState;
        this.name = name;
    }

    public List<Integer> getOrderState() {
        return orderState;
    }

    public String getName() {
        return name;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /** Two groups are the same when their names are (a probe made from the name alone finds a group). */
    @Override
    public boolean equals(Object o) {
        return o instanceof OrderState && java.util.Objects.equals(name, ((OrderState) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
