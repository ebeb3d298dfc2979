package app.repo

import cn.garravan.valririo.sync.entity.SyncCustomerManagement

/** The store's member management settings kept on the till (table customermanagement, synced). */
class CustomerManagementDao private constructor() : BaseTableDao() {
    override val tableName: String = "customermanagement"

    companion object {
        private val INSTANCE = CustomerManagementDao()

        @JvmStatic
        fun getInstance(): CustomerManagementDao = INSTANCE
    }

    /** The rows the selection (with its arguments) picks, all when it is null. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncCustomerManagement> {
        val list = ArrayList<SyncCustomerManagement>()
        database.query(tableName, arrayOf("uid", "defaultCategoryUidForClient"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val row = SyncCustomerManagement()
                row.uid = it.getLong(0)
                row.defaultCategoryUidForClient = if (it.isNull(1)) null else it.getLong(1)
                list.add(row)
            }
        }
        return list
    }
}
