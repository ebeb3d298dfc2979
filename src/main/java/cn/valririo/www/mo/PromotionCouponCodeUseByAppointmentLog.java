package cn.valririo.www.mo;

/**
 * A coupon used on an appointment, as the service logs it: the coupon's name and code.
 */
public class PromotionCouponCodeUseByAppointmentLog implements java.io.Serializable {
    private String promotionCouponName;
    private String promotionCouponCode;

    public String getPromotionCouponName() {
        return promotionCouponName;
    }

    public void setPromotionCouponName(String promotionCouponName) {
        this.promotionCouponName = promotionCouponName;
    }

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.promotionCouponCode = promotionCouponCode;
    }
}
