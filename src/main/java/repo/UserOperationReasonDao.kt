package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkUserOperationReason

/** The reasons the store offers for operations (synced table useroperationreason). */
class UserOperationReasonDao private constructor() : BaseTableDao() {
    override val tableName: String = "useroperationreason"

    companion object {
        @JvmStatic
        val instance = UserOperationReasonDao()
    }

    /** The reasons the selection (with its arguments) picks, in uid order. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkUserOperationReason> {
        val list = ArrayList<SdkUserOperationReason>()
        database.query(tableName, arrayOf("uid", "type", "detail", "enable"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val reason = SdkUserOperationReason()
                reason.uid = it.getLong(0)
                reason.type = it.getInt(1)
                reason.detail = it.getString(2)
                reason.enable = it.getInt(3)
                list.add(reason)
            }
        }
        return list
    }
}
