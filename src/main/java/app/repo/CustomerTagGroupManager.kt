package app.repo

import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup

/** The store's member tag groups (table customertaggroup). */
class CustomerTagGroupManager private constructor() : BaseTableDao() {
    override val tableName: String = "customertaggroup"

    companion object {
        private val INSTANCE = CustomerTagGroupManager()

        @JvmStatic
        fun getInstance(): CustomerTagGroupManager = INSTANCE
    }

    /** The groups the selection (with its arguments) picks, all when it is null. */
    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncCustomerTagGroup> {
        val list = ArrayList<SyncCustomerTagGroup>()
        database.query(tableName, arrayOf("uid", "userId", "name", "isRequired", "groupType"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val group = SyncCustomerTagGroup()
                group.uid = it.getLong(0)
                group.userId = it.getLong(1)
                group.name = it.getString(2)
                group.isRequired = it.getShort(3)
                group.groupType = it.getShort(4)
                list.add(group)
            }
        }
        return list
    }

    /** Whether the store has any member tag group. */
    fun hasTags(): Boolean {
        return android.database.DatabaseUtils.queryNumEntries(database, tableName) > 0
    }
}
