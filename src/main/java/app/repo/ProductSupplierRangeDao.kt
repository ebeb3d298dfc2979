/*
 * Reads the synced supplier-range rows into SdkProductSupplierRange objects. Callers pass their
 * own where clause and arguments, and rows come back by ascending uid.
 */
package app.repo

import cn.valririo.www.vo.SdkProductSupplierRange

/**
 * The suppliers each product may be bought from (table productsupplierrange), filled by the data sync.
 */
class ProductSupplierRangeDao private constructor() : BaseTableDao() {
    override val tableName: String = "productsupplierrange"

    companion object {
        private val INSTANCE = ProductSupplierRangeDao()

        @JvmStatic
        fun getInstance(): ProductSupplierRangeDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkProductSupplierRange> {
        val list = ArrayList<SdkProductSupplierRange>()
        // Columns are read by position, so this column order must match indexes 0 to 4 below. A
        // null selection returns every row.
        database.query(tableName, arrayOf("uid", "productUid", "supplierUid", "isDefault", "sourceType"), selection, selectionArgs,
            null, null, "uid").use {
            while (it.moveToNext()) {
                val range = SdkProductSupplierRange()
                range.uid = it.getLong(0)
                range.productUid = it.getLong(1)
                range.supplierUid = it.getLong(2)
                range.isDefault = it.getInt(3)
                range.sourceType = it.getInt(4)
                list.add(range)
            }
        }
        return list
    }
}
