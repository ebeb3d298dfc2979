package cn.valririo.www.vo;

import java.io.Serializable;

/** A line's use of a member's pass product: which pass product (uid) and how many uses it takes. */
public class SdkCustomerPassProductCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    private int useTime;

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
