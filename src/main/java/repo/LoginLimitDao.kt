package repo

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncCashierHandheldDeviceLimit

/** Where each cashier may sign in on a handheld device (table cashierhandhelddevicelimit). */
class LoginLimitDao private constructor() : BaseTableDao() {
    override val tableName: String = "cashierhandhelddevicelimit"

    companion object {
        @JvmField
        val instance = LoginLimitDao()
    }

    /** The limits the selection (with its arguments) picks, all when it is null. */
    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncCashierHandheldDeviceLimit> {
        val list = ArrayList<SyncCashierHandheldDeviceLimit>()
        database.query(tableName, arrayOf("uid", "cashierUid", "limitLoginScope", "loginScopeRadii"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val limit = SyncCashierHandheldDeviceLimit()
                limit.uid = it.getLong(0)
                limit.cashierUid = it.getLong(1)
                limit.limitLoginScope = it.getInt(2)
                limit.loginScopeRadii = if (it.isNull(3)) null else it.getInt(3)
                list.add(limit)
            }
        }
        return list
    }
}
