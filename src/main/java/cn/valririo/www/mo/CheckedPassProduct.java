/*
 * Pairs a pass product with the service's verdict and counting data, as a serializable holder with
 * no logic; callers read canUse and the counts directly.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.domain.PassProduct;
import java.io.Serializable;

/**
 * A member's pass product with the service's verdict on whether it can be used now (canUse 1) and its counting start.
 */
public class CheckedPassProduct implements Serializable {

    private PassProduct passProduct;
    /**
     * A primitive int, so a verdict missing from the data reads as 0, which is not 1 and so counts
     * as not usable.
     */
    private int canUse;
    private String countStartTime;
    /**
     * Boxed, so a count the service leaves out stays null; unboxing it without a check throws.
     */
    private Integer useTimesFromCountStartTime;

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public void setCountStartTime(String countStartTime) {
        this.countStartTime = countStartTime;
    }

    public Integer getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(Integer useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
