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
        database.query(tableName, arrayOf("uid", "name"), selection ?: "enable=1", selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val tag = SdkProductTag()
                tag.uid = it.getLong(0)
                tag.name = it.getString(1)
                list.add(tag)
            }
        }
        return list
    }
}
