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

    /** The name the category is shown under. */
    public String geteShopDisplayName() {
        return sdkCategory == null ? null : sdkCategory.getName();
    }
}
