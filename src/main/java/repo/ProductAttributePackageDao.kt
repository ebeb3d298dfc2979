/*
 * Reads the attribute packages from their table. Callers take the shared instance and call query
 * with a where clause and its arguments. ProductAttributeDao does this with a subquery to find the
 * packages of one product's attributes.
 */
package repo

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage

/** The groups product attributes (tags) are offered in (table productattributepackage), filled by the data sync. */
class ProductAttributePackageDao private constructor() : BaseTableDao() {
    override val tableName: String = "productattributepackage"

    companion object {
        private val INSTANCE = ProductAttributePackageDao()

        @JvmStatic
        fun getInstance(): ProductAttributePackageDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncProductAttributePackage> {
        val list = ArrayList<SyncProductAttributePackage>()
        database.query(tableName, arrayOf("uid", "packageName", "packageType", "sortValue"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val attributePackage = SyncProductAttributePackage()
                attributePackage.uid = it.getLong(0)
                attributePackage.packageName = it.getString(1)
                attributePackage.packageType = it.getInt(2)
                // sortValue is read as text, so it keeps the string the table holds. The query
                // sets no order on the rows.
                attributePackage.sortValue = it.getString(3)
                list.add(attributePackage)
            }
        }
        return list
    }
}
