package cn.valririo.www.vo;

import java.io.Serializable;

/** The service's answer to a change of an online order: the order's state now, and 1 when it was changed elsewhere. */
public class OrderStateResult implements Serializable {
    private int state;
    private int isDirty;

    public int getState() {
        return state;
    }

    public int getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(int isDirty) {
        this.isDirty = isDirty;
    }
}
