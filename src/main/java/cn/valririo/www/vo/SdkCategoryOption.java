package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A category as an option of a list: its uid and the category itself.
 */
public class SdkCategoryOption implements Serializable {
    private Long categoryUid;
    private SdkCategory sdkCategory;

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }
}
