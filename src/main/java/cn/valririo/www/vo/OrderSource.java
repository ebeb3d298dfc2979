package cn.valririo.www.vo;

import java.io.Serializable;

/** Where online orders come from (the shop's own store or a takeout platform), and how many there are. */
public class OrderSource implements Serializable {
    private String name;
    /** The source code the orders carry; null stands for all sources. */
    private String orderSource;
    private int orderNum;

    public OrderSource(String name, String orderSource) {
        this.name = name;
        this.orderSource = orderSource;
    }

    public String getName() {
        return name;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrderSource)) return false;
        OrderSource other = (OrderSource) o;
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(orderSource, other.orderSource);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, orderSource);
    }
}
