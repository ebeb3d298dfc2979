package app.repo

import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory

/** The categories of the shop's custom-code coupons as the data sync keeps them (table promotioncouponcustomcodecategory). */
object CustomCodeCategoryDao {
    /** The categories matching the selection (its values as parameters), in uid order. */
    @JvmStatic
    fun query(selection: String?, selectionArgs: Array<String>?): MutableList<SyncPromotionCouponCustomCodeCategory> {
        val categories = ArrayList<SyncPromotionCouponCustomCodeCategory>()
        DatabaseHelper.getDatabase().query("promotioncouponcustomcodecategory", arrayOf("uid", "name"), selection, selectionArgs,
                null, null, "uid").use {
            while (it.moveToNext()) {
                val category = SyncPromotionCouponCustomCodeCategory()
                category.uid = it.getLong(0)
                category.name = it.getString(1)
                categories.add(category)
            }
        }
        return categories
    }
}
