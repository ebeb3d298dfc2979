package cn.valririo.www.util;

import cn.valririo.www.vo.SdkPromotionCoupon;

/** Copies a promotion coupon, so a copy changed for one sale leaves the original as it was. */
public class PromotionCouponCopier {
    public static SdkPromotionCoupon copy(SdkPromotionCoupon coupon) {
        return JsonUtil2.getGson().fromJson(JsonUtil2.getGson().toJson(coupon), SdkPromotionCoupon.class);
    }
}
