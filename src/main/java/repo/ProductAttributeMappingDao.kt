/*
 * Reads the links between products and their attributes from their table. Callers take the shared
 * instance and call query with a where clause and its arguments, and get one mapping per matching
 * row.
 */
package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkProductAttributeMapping

/** Which attributes (tags) each product offers (table productattributemapping), filled by the data sync. */
class ProductAttributeMappingDao private constructor() : BaseTableDao() {
    override val tableName: String = "productattributemapping"

    companion object {
        private val INSTANCE = ProductAttributeMappingDao()

        @JvmStatic
        fun getInstance(): ProductAttributeMappingDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkProductAttributeMapping> {
        val list = ArrayList<SdkProductAttributeMapping>()
        // Only the two uids are read, so each result pairs one product uid with one attribute uid.
        // A product with several attributes gives several mappings, in no set order.
        database.query(tableName, arrayOf("productUid", "productAttributeUid"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val mapping = SdkProductAttributeMapping()
                mapping.productUid = it.getLong(0)
                mapping.productAttributeUid = it.getLong(1)
                list.add(mapping)
            }
        }
        return list
    }
}
