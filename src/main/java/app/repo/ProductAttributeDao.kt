/*
 * Reads and writes the per-product attribute rows through the inherited database, using tableName
 * for every query. query maps each row into a SyncProductCommonAttribute, ordered by productUid,
 * and isBatchProduct builds on it. update writes a product's stock position and userId, adding a
 * row when none matched. deleteByProductUid removes a product's row, and hasTraceCode counts
 * matching rows with CursorUtils.count.
 */
package app.repo

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute

/**
 * Per-product settings (table productcommonattribute), filled by the data sync.
 */
class ProductAttributeDao private constructor() : BaseTableDao() {
    override val tableName: String = "productcommonattribute"

    companion object {
        private val INSTANCE = ProductAttributeDao()

        @JvmStatic
        fun getInstance(): ProductAttributeDao = INSTANCE
    }

    /**
     * Values are read by their position in the projection array, so adding or reordering a column
     * there means shifting every index below. Columns 3, 5, 6 and 9 are checked with isNull, so an
     * empty cell becomes null instead of 0.
     */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncProductCommonAttribute> {
        val list = ArrayList<SyncProductCommonAttribute>()
        database.query(tableName, arrayOf("productUid", "brandUid", "enableBatch", "specProductOrder", "enableSN", "limitMinSellPrice", "weight", "stockPosition", "pluCode", "isBarcodeScale"), selection, selectionArgs,
            null, null, "productUid").use {
            while (it.moveToNext()) {
                val attribute = SyncProductCommonAttribute()
                attribute.productUid = it.getLong(0)
                attribute.brandUid = it.getLong(1)
                attribute.enableBatch = it.getInt(2)
                attribute.specProductOrder = if (it.isNull(3)) null else it.getInt(3)
                attribute.enableSN = it.getInt(4)
                // Decimals are stored as text and parsed with BigDecimal, which throws
                // NumberFormatException on a non-numeric string.
                attribute.limitMinSellPrice = if (it.isNull(5)) null else java.math.BigDecimal(it.getString(5))
                attribute.weight = if (it.isNull(6)) null else java.math.BigDecimal(it.getString(6))
                attribute.stockPosition = it.getString(7)
                attribute.pluCode = it.getString(8)
                attribute.isBarcodeScale = if (it.isNull(9)) null else it.getInt(9)
                list.add(attribute)
            }
        }
        return list
    }

    /** Whether the product's stock is kept by batch (its enableBatch is 1). */
    fun isBatchProduct(productUid: Long): Boolean {
        // Only a row whose enableBatch is exactly 1 counts; any other value gives false.
        return query("productUid=? AND enableBatch=1", arrayOf(productUid.toString())).isNotEmpty()
    }

    /** Writes the attribute's stock position (and account) onto its product's row, adding the row when there is none. */
    fun update(attribute: SyncProductCommonAttribute?) {
        if (attribute == null) return
        val values = ContentValues().apply {
            put("stockPosition", attribute.stockPosition)
            put("userId", attribute.userId)
        }
        // update returns how many rows it changed. A result of 0 means the product has no row yet,
        // so productUid is added to the same values and inserted. The new row then holds only
        // productUid, stockPosition and userId.
        if (database.update(tableName, values, "productUid=?", arrayOf(attribute.productUid.toString())) == 0) {
            values.put("productUid", attribute.productUid)
            database.insert(tableName, null, values)
        }
    }

    fun deleteByProductUid(productUid: Long) {
        database.delete(tableName, "productUid=?", arrayOf(productUid.toString()))
    }

    /** Whether the product's sales are traced by code (its enableTraceCode is 1). */
    fun hasTraceCode(productUid: Long): Boolean =
        CursorUtils.count(tableName, "productUid=? AND enableTraceCode=1", arrayOf(productUid.toString())) > 0
}
