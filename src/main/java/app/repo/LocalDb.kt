package app.repo

import cn.valririo.www.vo.UnionPayResult
import java.math.BigDecimal

/**
 * The payments local card terminals made, kept on the device (table unionpayresult), one row a
 * ticket's payment: a screen that would cancel or repeat a payment checks here whether it already
 * went through.
 */
class LocalDb private constructor() : BaseTableDao() {
    override val tableName: String = "unionpayresult"

    companion object {
        @JvmField
        val instance = LocalDb()
    }

    /** The rows matching the where clause (e.g. "userId=? AND ticketUid=?"), all rows for a null clause. */
    fun query(where: String?, args: Array<String>?): ArrayList<UnionPayResult> {
        val list = ArrayList<UnionPayResult>()
        database.query(tableName, null, where, args, null, null, "id").use {
            while (it.moveToNext()) {
                list.add(UnionPayResult().apply {
                    userId = it.getLong(it.getColumnIndexOrThrow("userId"))
                    ticketUid = it.getLong(it.getColumnIndexOrThrow("ticketUid"))
                    amount = it.getString(it.getColumnIndexOrThrow("amount"))?.let { a -> BigDecimal(a) }
                })
            }
        }
        return list
    }
}
