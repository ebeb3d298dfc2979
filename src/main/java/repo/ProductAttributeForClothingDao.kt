/*
 * Reads clothing products' label facts from their table. Callers take the one shared instance and
 * call searchData with a where clause and its arguments. Each matching row becomes one object with
 * its product uid, material, origin, standard and stc.
 */
package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkProductAttributeForClothing

/** Clothing products' label facts (table productattributeforclothing), filled by the data sync. */
class ProductAttributeForClothingDao private constructor() : BaseTableDao() {
    override val tableName: String = "productattributeforclothing"

    companion object {
        private val INSTANCE = ProductAttributeForClothingDao()

        @JvmStatic
        fun getInstance(): ProductAttributeForClothingDao = INSTANCE
    }

    fun searchData(selection: String?, selectionArgs: Array<String>?): List<SdkProductAttributeForClothing> {
        val list = ArrayList<SdkProductAttributeForClothing>()
        // No order is given, so rows come back in whatever order the database returns them. The
        // column list fixes the indexes 0 to 4 read below.
        database.query(tableName, arrayOf("productUid", "material", "originalPlace", "performStandard", "stc"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val attribute = SdkProductAttributeForClothing()
                attribute.productUid = it.getLong(0)
                attribute.material = it.getString(1)
                attribute.originalPlace = it.getString(2)
                attribute.performStandard = it.getString(3)
                attribute.stc = it.getString(4)
                list.add(attribute)
            }
        }
        return list
    }
}
