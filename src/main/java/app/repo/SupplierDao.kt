/*
 * Reads the shop's suppliers from its table through one shared instance: query fetches only uid
 * and name, ordered by uid, and getSupplier returns the first match for one uid.
 */
package app.repo

import cn.valririo.www.vo.SdkSupplier

/**
 * The shop's suppliers (table supplier); enable 1 marks those in use.
 */
class SupplierDao private constructor() : BaseTableDao() {
    override val tableName: String = "supplier"

    companion object {
        private val INSTANCE = SupplierDao()

        @JvmStatic
        fun getInstance(): SupplierDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkSupplier> {
        val list = ArrayList<SdkSupplier>()
        // Only uid and name are read, so the other fields of each SdkSupplier keep their defaults;
        // a null selection filters nothing, so every row is returned.
        database.query(tableName, arrayOf("uid", "name"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val supplier = SdkSupplier()
                // Indexes 0 and 1 follow the column order given to the query above.
                supplier.uid = it.getLong(0)
                supplier.name = it.getString(1)
                list.add(supplier)
            }
        }
        return list
    }

    /** The supplier of this uid, or null. */
    fun getSupplier(uid: Long): SdkSupplier? = query("uid=?", arrayOf(uid.toString())).firstOrNull()
}
