/*
 * Reads shelf rows (uid, name, number) into SyncStocktakingShelvesSetting objects for a where
 * clause the caller gives, ordered by uid.
 */
package app.repo

import cn.valririo.www.vo.SyncStocktakingShelvesSetting

/** The store's shelves (synced table stocktakingshelvessetting). */
class ShelvesSettingDao private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingshelvessetting"

    companion object {
        private val INSTANCE = ShelvesSettingDao()

        @JvmStatic
        fun getInstance(): ShelvesSettingDao = INSTANCE
    }

    /** The shelves matching the selection, in uid order. */
    fun searchData(selection: String, selectionArgs: Array<String>): ArrayList<SyncStocktakingShelvesSetting> {
        val list = ArrayList<SyncStocktakingShelvesSetting>()
        // The selection and its arguments are non-null here, so callers must always pass a where
        // clause. Values are read by column position 0 to 2.
        database.query(tableName, arrayOf("uid", "name", "number"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val shelf = SyncStocktakingShelvesSetting()
                shelf.uid = it.getLong(0)
                shelf.name = it.getString(1)
                shelf.number = it.getString(2)
                list.add(shelf)
            }
        }
        return list
    }
}
