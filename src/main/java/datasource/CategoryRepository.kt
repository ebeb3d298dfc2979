/*
 * Reads category options joined with their categories, keeping only options whose category has
 * enable=1, in option uid order. Each option gets a category object built from the joined row.
 */
package datasource

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption

/**
 * The categories offered for selection (table categoryoption, filled by the data sync), with
 * their enabled categories.
 */
class CategoryRepository private constructor() : BaseTableDao() {
    override val tableName: String = "categoryoption"

    companion object {
        @JvmField
        val instance = CategoryRepository()
    }

    fun getAllCategoryOptions(): MutableList<SdkCategoryOption> {
        val list = ArrayList<SdkCategoryOption>()
        // With an inner join, an option whose category row is missing is left out, as is one whose
        // category is disabled.
        database.rawQuery("SELECT co.uid, co.categoryUid, c.name, c.parentUid FROM categoryoption co JOIN category c ON c.uid=co.categoryUid " +
            "WHERE c.enable=? ORDER BY co.uid", arrayOf("1")).use {
            while (it.moveToNext()) {
                val category = SdkCategory(it.getLong(1))
                category.name = it.getString(2)
                category.parentUid = it.getLong(3)
                val option = SdkCategoryOption()
                option.uid = it.getLong(0)
                // Taken from the category built from column 1, so the option and its category
                // carry the same uid.
                option.categoryUid = category.uid
                option.sdkCategory = category
                list.add(option)
            }
        }
        return list
    }
}
