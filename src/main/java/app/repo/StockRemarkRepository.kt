/*
 * Loads the stock-flow remark options (uid, userId, content) that match a where clause the caller
 * gives, by ascending uid. A null selection returns them all.
 */
package app.repo

import cn.garravan.valririo.sync.entity.SyncStockflowRemarksOption

/**
 * The ready-made reasons of stock flows (table stockflowremarksoption).
 */
class StockRemarkRepository private constructor() : BaseTableDao() {
    override val tableName: String = "stockflowremarksoption"

    companion object {
        @JvmField
        val instance = StockRemarkRepository()
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncStockflowRemarksOption> {
        val list = ArrayList<SyncStockflowRemarksOption>()
        // This column order fixes the indexes used below: 0 is uid, 1 is userId, 2 is content.
        database.query(tableName, arrayOf("uid", "userId", "content"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val option = SyncStockflowRemarksOption()
                option.uid = it.getLong(0)
                option.userId = it.getLong(1)
                option.content = it.getString(2)
                list.add(option)
            }
        }
        return list
    }
}
