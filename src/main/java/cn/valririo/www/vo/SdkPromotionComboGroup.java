/*
 * Holds a combo's name, price range, rule and picture path as a serializable bean. The items point
 * to their group through SdkPromotionCombo, and the group keeps no list of its items.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A combo (a promotion selling a group of products at the combo price).
 */
public class SdkPromotionComboGroup implements Serializable {
    private long uid;
    private String comboName;
    /**
     * comboPrice and comboPriceMax are separate BigDecimals that stay null until set. The bean
     * does not compare them or keep them in order.
     */
    private BigDecimal comboPrice;
    private BigDecimal comboPriceMax;
    /**
     * The combo's rule is held as an object reference. Each SdkPromotionCombo item also carries
     * its own rule reference, and this bean does nothing to keep the two the same.
     */
    private SdkPromotionRule sdkPromotionRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    public void setComboPriceMax(BigDecimal comboPriceMax) {
        this.comboPriceMax = comboPriceMax;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    /** The combo's picture (a path on the image host). */
    private String defaultImagePath;

    /**
     * Returns the stored path unchanged; it is null when the path was never filled.
     */
    public String getDefaultImagePath() {
        return defaultImagePath;
    }

}
