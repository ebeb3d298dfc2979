package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A group-buy coupon prepared for paying (second service): the coupon as the service found it, how
 * many of it are used, the pay method it pays with, its value as booked and what it pays of the order.
 */
public class UsePrepareCouponV2 implements Serializable {
    private String couponCode;
    private int payMethodCode;
    private BigDecimal bookAmount = BigDecimal.ZERO;
    private BigDecimal discountAmount = BigDecimal.ZERO;
    private PrepareCouponResponse prepareCoupon = new PrepareCouponResponse();
    private int qty;

    public UsePrepareCouponV2() {
    }

    public UsePrepareCouponV2(PrepareCouponResponse prepareCoupon, int qty, int payMethodCode) {
        this.prepareCoupon = prepareCoupon;
        this.qty = qty;
        this.payMethodCode = payMethodCode;
        this.couponCode = prepareCoupon.getCouponCode();
        this.bookAmount = prepareCoupon.getBookAmount();
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getBookAmount() {
        return bookAmount;
    }

    public void setBookAmount(BigDecimal bookAmount) {
        this.bookAmount = bookAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public PrepareCouponResponse getPrepareCoupon() {
        return prepareCoupon;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
