package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/** An outer platform's coupon code looked up at the service: the codes of the shop's coupons it stands for. */
public class FindCouponResult implements Serializable {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
