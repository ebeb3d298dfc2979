package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncCategoryOption;

/**
 * A category as an option of a list: the synced option (its category uid) and the category itself.
 */
public class SdkCategoryOption extends SyncCategoryOption {
    private SdkCategory sdkCategory;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    private String eShopDisplayName;

    /** The name the category is shown under: the one given, else the category's name. */
    public String geteShopDisplayName() {
        return eShopDisplayName != null ? eShopDisplayName : sdkCategory == null ? null : sdkCategory.getName();
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }
}
