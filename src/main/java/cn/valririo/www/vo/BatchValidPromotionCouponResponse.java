package cn.valririo.www.vo;

import java.io.Serializable;

/** The check of one coupon code of a sale: whether it may be used (canUse 1, its coupon) or why not. */
public class BatchValidPromotionCouponResponse implements Serializable {
    private String code;
    private int canUse;
    private SdkPromotionCoupon sdkPromotionCoupon;
    private String validateErrorMsg;

    public String getCode() {
        return code;
    }

    public int getCanUse() {
        return canUse;
    }

    public SdkPromotionCoupon getSdkPromotionCoupon() {
        return sdkPromotionCoupon;
    }

    public String getValidateErrorMsg() {
        return validateErrorMsg;
    }
}
