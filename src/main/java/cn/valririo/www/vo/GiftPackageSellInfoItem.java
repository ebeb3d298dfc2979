/*
 * Holds one package line of a sale as a plain bean whose setters store values as given. The line's
 * total is stored, not worked out, so nothing here makes it equal price times quantity: 2 packages
 * at 50 could carry a total of 90 if the filler set it so.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One gift package of a sale: the package, its price and quantity, the line total and the guider. */
public class GiftPackageSellInfoItem implements Serializable {
    /**
     * The three ids are primitive longs, so one left unset reads as 0 rather than null.
     */
    private long giftPackageSellInfoUid;
    private long giftPackageUid;
    private long giftPackageUserId;
    private BigDecimal giftPackageSellPrice;
    /**
     * The quantity is a BigDecimal, so it may carry a fraction; nothing here limits it to whole
     * packages.
     */
    private BigDecimal giftPackageSellQuantity;
    private BigDecimal totalAmount;
    /**
     * A single guider, null when none was set.
     */
    private SdkGuider guiders;

    public long getGiftPackageSellInfoUid() {
        return giftPackageSellInfoUid;
    }

    public void setGiftPackageSellInfoUid(long giftPackageSellInfoUid) {
        this.giftPackageSellInfoUid = giftPackageSellInfoUid;
    }

    public long getGiftPackageUid() {
        return giftPackageUid;
    }

    public void setGiftPackageUid(long giftPackageUid) {
        this.giftPackageUid = giftPackageUid;
    }

    public long getGiftPackageUserId() {
        return giftPackageUserId;
    }

    public void setGiftPackageUserId(long giftPackageUserId) {
        this.giftPackageUserId = giftPackageUserId;
    }

    public BigDecimal getGiftPackageSellPrice() {
        return giftPackageSellPrice;
    }

    public void setGiftPackageSellPrice(BigDecimal giftPackageSellPrice) {
        this.giftPackageSellPrice = giftPackageSellPrice;
    }

    public BigDecimal getGiftPackageSellQuantity() {
        return giftPackageSellQuantity;
    }

    public void setGiftPackageSellQuantity(BigDecimal giftPackageSellQuantity) {
        this.giftPackageSellQuantity = giftPackageSellQuantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public SdkGuider getGuiders() {
        return guiders;
    }

    public void setGuiders(SdkGuider guiders) {
        this.guiders = guiders;
    }
}
