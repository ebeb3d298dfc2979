package cn.valririo.www.vo;

import java.io.Serializable;

/** An alliance the store hands out partner coupons for: where its coupons are loaded from. */
public class AllianceDistributeInfo implements Serializable {
    private String loadCouponDetailUrl;

    public String getLoadCouponDetailUrl() {
        return loadCouponDetailUrl;
    }
}
