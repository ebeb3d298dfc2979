package app.repo

import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.util.NumberUtil2

/**
 * Production batches of the products (table productBatch), filled by the data sync.
 */
class ProductBatchDb private constructor() : BaseTableDao() {
    override val tableName: String = "productBatch"

    companion object {
        private val INSTANCE = ProductBatchDb()

        @JvmStatic
        fun getInstance(): ProductBatchDb = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncProductBatch> {
        val list = ArrayList<SyncProductBatch>()
        database.query(tableName, arrayOf("uid", "productUid", "batchNo", "currentStock", "enabled"),
            selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val batch = SyncProductBatch()
                batch.uid = it.getLong(0)
                batch.productUid = it.getLong(1)
                batch.batchNo = it.getString(2)
                batch.currentStock = NumberUtil2.parseDecimal(it.getString(3))
                batch.enabled = it.getInt(4)
                list.add(batch)
            }
        }
        return list
    }

    /**
     * Copies the batches into productBatchForCheck, the batches as they stood when the
     * stock-taking began.
     */
    fun rebuildCheckTable() {
        database.execSQL("DROP TABLE IF EXISTS productBatchForCheck")
        database.execSQL("CREATE TABLE productBatchForCheck AS SELECT * FROM $tableName")
    }
}
