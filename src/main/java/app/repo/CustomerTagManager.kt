package app.repo

import cn.garravan.valririo.sync.entity.SyncCustomerTag

/** The store's member tags (table customertag). */
class CustomerTagManager private constructor() : BaseTableDao() {
    override val tableName: String = "customertag"

    companion object {
        private val INSTANCE = CustomerTagManager()

        @JvmStatic
        fun getInstance(): CustomerTagManager = INSTANCE
    }

    /** The tags the selection (with its arguments) picks, all when it is null. */
    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncCustomerTag> {
        val list = ArrayList<SyncCustomerTag>()
        database.query(tableName, arrayOf("uid", "userId", "groupUid", "name"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val tag = SyncCustomerTag()
                tag.uid = it.getLong(0)
                tag.userId = it.getLong(1)
                tag.groupUid = it.getLong(2)
                tag.name = it.getString(3)
                list.add(tag)
            }
        }
        return list
    }

    /** The tags the mappings name (by tag uid), in the mappings' order. */
    fun getTags(mappings: List<cn.valririo.www.mo.CustomerTagMapping>?): ArrayList<SyncCustomerTag> {
        val tags = ArrayList<SyncCustomerTag>()
        mappings?.forEach { mapping ->
            tags.addAll(query("uid=?", arrayOf(mapping.customerTagUid.toString())))
        }
        return tags
    }
}
