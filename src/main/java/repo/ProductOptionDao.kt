/*
 * Reads where each product is hidden, from the online shop or from the kiosk. Callers take the
 * shared instance and call searchData with a where clause and its arguments, and get one option
 * per matching row.
 */
package repo

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncProductOption

/** Where products are offered (table productoption: hidden from the online shop or the kiosk), filled by the data sync. */
class ProductOptionDao private constructor() : BaseTableDao() {
    override val tableName: String = "productoption"

    companion object {
        private val INSTANCE = ProductOptionDao()

        @JvmStatic
        fun getInstance(): ProductOptionDao = INSTANCE
    }

    fun searchData(selection: String?, selectionArgs: Array<String>?): List<SyncProductOption> {
        val list = ArrayList<SyncProductOption>()
        database.query(tableName, arrayOf("productUid", "userId", "hideFromEShop", "hideFromSelfService"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val option = SyncProductOption()
                option.productUid = it.getLong(0)
                option.userId = it.getInt(1)
                // A NULL column stays null instead of becoming 0, so a caller can tell an unset
                // flag from one set to 0. The same holds for hideFromSelfService on the next line.
                option.hideFromEShop = if (it.isNull(2)) null else it.getInt(2)
                option.hideFromSelfService = if (it.isNull(3)) null else it.getInt(3)
                list.add(option)
            }
        }
        return list
    }
}
