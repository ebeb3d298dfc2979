/*
 * Reads the productBatch rows through a singleton that uses the inherited database. query wraps
 * each batch in an SdkProductBatch whose quantity starts at zero, and querySyncProductBatches
 * unwraps the same list. deleteAll hands off to the inherited clear.
 */
package app.repo

/**
 * The production batches of the products (table productBatch).
 */
class ProductBatchDao private constructor() : BaseTableDao() {
    override val tableName: String = "productBatch"

    companion object {
        private val INSTANCE = ProductBatchDao()

        @JvmStatic
        fun getInstance(): ProductBatchDao = INSTANCE
    }

    fun deleteAll() {
        clear()
    }

    /** The batches matching the selection, oldest first, each with no quantity taken yet. */
    fun query(selection: String?, selectionArgs: Array<String>?): MutableList<cn.valririo.www.vo.SdkProductBatch> {
        val list = ArrayList<cn.valririo.www.vo.SdkProductBatch>()
        // A null projection selects every column, so each value is looked up by name. If any named
        // column is missing, getColumnIndexOrThrow throws IllegalArgumentException. Rows come back
        // in uid order.
        database.query(tableName, null, selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val batch = cn.garravan.valririo.sync.entity.SyncProductBatch()
                batch.uid = it.getLong(it.getColumnIndexOrThrow("uid"))
                batch.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
                batch.batchNo = it.getString(it.getColumnIndexOrThrow("batchNo"))
                batch.currentStock = cn.valririo.www.util.NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("currentStock")))
                batch.enabled = it.getInt(it.getColumnIndexOrThrow("enabled"))
                // Both dates are parsed with the pattern yyyy-MM-dd.
                batch.productionDate = cn.valririo.www.util.DateUtil2.parseDate(it.getString(it.getColumnIndexOrThrow("productionDate")), "yyyy-MM-dd")
                batch.expiryDate = cn.valririo.www.util.DateUtil2.parseDate(it.getString(it.getColumnIndexOrThrow("expiryDate")), "yyyy-MM-dd")
                batch.supplierUid = it.getLong(it.getColumnIndexOrThrow("supplierUid"))
                // Each batch starts with BigDecimal.ZERO as the quantity taken, so callers add to
                // it from zero.
                list.add(cn.valririo.www.vo.SdkProductBatch(batch, java.math.BigDecimal.ZERO))
            }
        }
        return list
    }

    /** The batch records matching the selection, oldest first. */
    fun querySyncProductBatches(selection: String?, selectionArgs: Array<String>?): List<cn.garravan.valririo.sync.entity.SyncProductBatch> =
        query(selection, selectionArgs).map { it.productBatch }
}
