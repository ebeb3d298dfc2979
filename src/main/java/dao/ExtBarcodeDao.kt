package dao

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes

/**
 * Extra barcodes of products (table productextbarcodes): a product may be found by any of them.
 */
class ExtBarcodeDao private constructor() : BaseTableDao() {
    override val tableName: String = "productextbarcodes"

    companion object {
        private val INSTANCE = ExtBarcodeDao()

        @JvmStatic
        fun getInstance(): ExtBarcodeDao = INSTANCE
    }

    /** Rows matching the selection, in uid order. */
    fun query(selection: String, selectionArgs: Array<String>): ArrayList<SyncProductExtBarcodes> {
        val rows = ArrayList<SyncProductExtBarcodes>()
        database.query(tableName, null, selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val row = SyncProductExtBarcodes()
                row.uid = it.getLong(it.getColumnIndexOrThrow("uid"))
                row.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
                row.extBarcode = it.getString(it.getColumnIndexOrThrow("extBarcode"))
                rows.add(row)
            }
        }
        return rows
    }

    /** Keeps one more extra barcode of the product. */
    fun add(productUid: Long, extBarcode: String) {
        database.execSQL("INSERT INTO $tableName (productUid, extBarcode) VALUES (?,?)", arrayOf<Any>(productUid, extBarcode))
    }
}
