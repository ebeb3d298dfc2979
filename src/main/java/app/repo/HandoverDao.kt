package app.repo

import android.content.ContentValues
import cn.valririo.www.mo.CashierData
import cn.valririo.www.util.DateUtil2
import com.google.gson.Gson

/**
 * The shift (handover) data of each user (table handover): the running totals as JSON and the
 * shift's status.
 */
class HandoverDao private constructor() : BaseTableDao() {
    override val tableName: String = "handover"

    companion object {
        private val INSTANCE = HandoverDao()

        @JvmStatic
        fun getInstance(): HandoverDao = INSTANCE
    }

    private val gson = Gson()

    /** Stores the shift data of the user, replacing what was stored for it. */
    fun save(uid: Long, cashierData: CashierData?) {
        val values = ContentValues()
        values.put("data", if (cashierData == null) null else gson.toJson(cashierData))
        values.put("updateTime", DateUtil2.getDateTimeStr())
        if (database.update(tableName, values, "uid=?", arrayOf(uid.toString())) == 0) {
            values.put("uid", uid)
            database.insert(tableName, null, values)
        }
    }

    fun updateStatus(uid: Long, status: Int) {
        database.execSQL("UPDATE handover SET status=? WHERE uid=?", arrayOf<Any>(status, uid))
    }
}
