/*
 * Reads the product tag groups from their table. Callers take the shared instance and call
 * searchData with a where clause and its arguments. They get each matching group's uid, name and
 * type, in uid order.
 */
package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkProductTagGroup

/** The groups product tags are kept in (table producttaggroup), filled by the data sync. */
class ProductTagGroupDao private constructor() : BaseTableDao() {
    override val tableName: String = "producttaggroup"

    companion object {
        private val INSTANCE = ProductTagGroupDao()

        @JvmStatic
        fun getInstance(): ProductTagGroupDao = INSTANCE
    }

    fun searchData(selection: String?, selectionArgs: Array<String>?): List<SdkProductTagGroup> {
        val list = ArrayList<SdkProductTagGroup>()
        database.query(tableName, arrayOf("uid", "name", "groupType"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val group = SdkProductTagGroup()
                group.uid = it.getLong(0)
                group.name = it.getString(1)
                // A NULL groupType stays null instead of being read as 0.
                group.groupType = if (it.isNull(2)) null else it.getInt(2)
                list.add(group)
            }
        }
        return list
    }
}
