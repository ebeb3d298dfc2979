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

    /** The uids of a category and of all categories below it. */
    public static Long[] getSubCtgUids(long categoryUid) {
        java.util.List<Long> uids = new java.util.ArrayList<>();
        uids.add(categoryUid);
        uids.addAll(app.repo.ProductDao.getInstance().getChildCategoryUids(categoryUid));
        return uids.toArray(new Long[0]);
    }

    /** The enabled categories at every level below a category. */
    public static java.util.List<SdkCategoryOption> getSubCategoryOptions(long categoryUid) {
        return app.repo.CategoryDao.getInstance().getChildCategories(categoryUid, false, true);
    }

    /** The name a category tree row shows (its path where parents are left out). */
    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
