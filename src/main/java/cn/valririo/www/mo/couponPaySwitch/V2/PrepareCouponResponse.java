package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A group-buy coupon as the second coupon service found it by its code: its name and kind (100 a
 * voucher, else a set meal), the price it sold at and what it may pay, how many of it one order
 * must and may use, and the order amount one use books.
 */
public class PrepareCouponResponse implements Serializable {
    private String couponCode;
    private String couponName;
    private int couponType;
    private BigDecimal couponSellPrice = BigDecimal.ZERO;
    private BigDecimal couponCanUseAmount = BigDecimal.ZERO;
    private int minConsume = 1;
    private int maxConsume = 1;
    private BigDecimal bookAmount = BigDecimal.ZERO;

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponType() {
        return couponType;
    }

    public BigDecimal getCouponSellPrice() {
        return couponSellPrice;
    }

    public BigDecimal getCouponCanUseAmount() {
        return couponCanUseAmount;
    }

    public int getMinConsume() {
        return minConsume;
    }

    public int getMaxConsume() {
        return maxConsume;
    }

    public void setMaxConsume(int maxConsume) {
        this.maxConsume = maxConsume;
    }

    public BigDecimal getBookAmount() {
        return bookAmount;
    }
}
