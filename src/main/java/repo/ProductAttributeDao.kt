package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkProductAttribute

/** The shop's product attributes (tags with the price they add; table productattribute), filled by the data sync. */
class ProductAttributeDao private constructor() : BaseTableDao() {
    override val tableName: String = "productattribute"

    companion object {
        private val INSTANCE = ProductAttributeDao()

        @JvmStatic
        fun getInstance(): ProductAttributeDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkProductAttribute> {
        val list = ArrayList<SdkProductAttribute>()
        database.query(tableName, arrayOf("uid", "packageUid", "attributeGroup", "attributeName", "attributeValue", "sortValue"),
            selection, selectionArgs, null, null, "sortValue").use {
            while (it.moveToNext()) {
                val attribute = SdkProductAttribute()
                attribute.uid = it.getLong(0)
                attribute.packageUid = it.getLong(1)
                attribute.attributeGroup = it.getString(2)
                attribute.attributeName = it.getString(3)
                attribute.attributeValue = it.getString(4)
                // What the tag adds to the price as the shop set it (the sale's amount is worked out from it).
                attribute.originalAttributeValue = it.getString(4)
                attribute.sortValue = it.getInt(5)
                list.add(attribute)
            }
        }
        return list
    }

    /** The attribute packages (taste groups) of the attributes mapped to the product, as values to pick (name, uid). */
    fun getPackageValuesByProductUid(productUid: Long): List<cn.valririo.www.mo.SelectValue> {
        val list = ArrayList<cn.valririo.www.mo.SelectValue>()
        for (attributePackage in ProductAttributePackageDao.getInstance().query(
            "uid IN (SELECT packageUid FROM productattribute WHERE uid IN " +
                "(SELECT productAttributeUid FROM productattributemapping WHERE productUid=?))", arrayOf(productUid.toString()))) {
            list.add(cn.valririo.www.mo.SelectValue(attributePackage.packageName, attributePackage.uid))
        }
        return list
    }
}
