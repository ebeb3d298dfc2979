package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item of a combo: the product, how many of it one combo holds, the combo group and rule it
 * belongs to, and the option package it is picked from (none: a fixed item).
 */
public class SdkPromotionCombo implements Serializable {
    private long uid;
    private SdkProduct sdkProduct;
    private BigDecimal productQuantity;
    private SdkPromotionRule sdkPromotionRule;
    private SdkPromotionComboGroup sdkPromotionComboGroup;
    private SyncPromotionOptionPackage syncPromotionOptionPackage;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public SdkPromotionComboGroup getSdkPromotionComboGroup() {
        return sdkPromotionComboGroup;
    }

    public void setSdkPromotionComboGroup(SdkPromotionComboGroup sdkPromotionComboGroup) {
        this.sdkPromotionComboGroup = sdkPromotionComboGroup;
    }

    public SyncPromotionOptionPackage getSyncPromotionOptionPackage() {
        return syncPromotionOptionPackage;
    }

    public void setSyncPromotionOptionPackage(SyncPromotionOptionPackage syncPromotionOptionPackage) {
        this.syncPromotionOptionPackage = syncPromotionOptionPackage;
    }

    /** Where the item is listed in its package (null: first). */
    private Integer sortValue;

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }
}
