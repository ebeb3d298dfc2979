package cn.valririo.www.mo.outerCoupon;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * What a third-party coupon code may be used for: its code, how many uses of it one order may take
 * (maxConsume), the products (barcode and quantity a use) or the combo groups it pays for, and the
 * shop's own coupon codes it stands for.
 */
public class ThirdCouponSuitableDetail implements Serializable {
    private String code;
    private int maxConsume = 1;
    private List<SuitableProduct> suitableProductSet;
    private List<SuitablePackage> suitablePackageSet;
    private List<String> couponCodes;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMaxConsume() {
        return maxConsume;
    }

    public void setMaxConsume(int maxConsume) {
        this.maxConsume = maxConsume;
    }

    public List<SuitableProduct> getSuitableProductSet() {
        return suitableProductSet;
    }

    public List<SuitablePackage> getSuitablePackageSet() {
        return suitablePackageSet;
    }

    public List<String> getCouponCodes() {
        return couponCodes;
    }

    /** A product a use of the coupon pays for: its barcode and the quantity a use takes. */
    public static class SuitableProduct implements Serializable {
        private String barcode;
        private BigDecimal quantity = BigDecimal.ONE;

        public String getBarcode() {
            return barcode;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }
    }

    /** A combo group a use of the coupon pays for. */
    public static class SuitablePackage implements Serializable {
        private long comboGroupUid;

        public long getComboGroupUid() {
            return comboGroupUid;
        }
    }
}
