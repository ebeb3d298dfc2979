package app.repo

import cn.valririo.www.vo.SdkProductTag

/**
 * Product tags (table producttag); producttagmapping ties them to products.
 */
class ProductTagDao private constructor() : BaseTableDao() {
    override val tableName: String = "producttag"

    companion object {
        private val INSTANCE = ProductTagDao()

        @JvmStatic
        fun getInstance(): ProductTagDao = INSTANCE
    }

    /** The tags matching the selection; with none, the enabled ones. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkProductTag> {
        val list = ArrayList<SdkProductTag>()
        database.query(tableName, arrayOf("uid", "name", "groupUid"), selection ?: "enable=1", selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val tag = SdkProductTag()
                tag.uid = it.getLong(0)
                tag.name = it.getString(1)
                tag.groupUid = it.getLong(2)
                list.add(tag)
            }
        }
        return list
    }

    /** The tag uids of the product-tag mappings matching the selection (table producttagmapping). */
    fun queryMappings(selection: String, selectionArgs: Array<String>): List<Long> {
        val list = ArrayList<Long>()
        database.query("producttagmapping", arrayOf("productTagUid"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) list.add(it.getLong(0))
        }
        return list
    }

    /** The product-tag mappings matching the selection (table producttagmapping). */
    fun queryTagMappings(selection: String, selectionArgs: Array<String>): List<cn.valririo.www.vo.SdkProductTagMapping> {
        val list = ArrayList<cn.valririo.www.vo.SdkProductTagMapping>()
        database.query("producttagmapping", arrayOf("productUid", "productTagUid"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) list.add(cn.valririo.www.vo.SdkProductTagMapping(it.getLong(0), it.getLong(1)))
        }
        return list
    }

    /** The tags mapped to the product (producttagmapping). */
    fun getTagsByProductUid(productUid: Long): List<SdkProductTag> =
        query("uid IN (SELECT productTagUid FROM producttagmapping WHERE productUid=?)", arrayOf(productUid.toString()))
}
