package app.repo

import android.content.ContentValues
import android.database.Cursor
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.SdkHandover
import cn.valririo.www.util.DateUtil2
import com.google.gson.Gson

/**
 * The cashiers' shifts (table handover): each row is one shift of a cashier, from its start until
 * it is handed over (action 1, with its end), with the shift's running totals as JSON and the
 * status it was stored with.
 */
class HandoverDao private constructor() : BaseTableDao() {
    override val tableName: String = "handover"

    companion object {
        private val INSTANCE = HandoverDao()

        @JvmStatic
        fun getInstance(): HandoverDao = INSTANCE
    }

    private val gson = Gson()

    /** Opens a shift with the action and start time; answers the new row's id, -1 when not stored. */
    fun insert(action: Int, startDatetime: String?): Long {
        val values = ContentValues()
        values.put("action", action)
        values.put("startDatetime", startDatetime)
        values.put("updateTime", DateUtil2.getDateTimeStr())
        return database.insert(tableName, null, values)
    }

    /** Stores the shift data (and its cashier) in the shift, replacing what was stored for it. */
    fun save(uid: Long, cashierData: CashierData?) {
        val values = ContentValues()
        values.put("data", if (cashierData == null) null else gson.toJson(cashierData))
        values.put("updateTime", DateUtil2.getDateTimeStr())
        cashierData?.loginCashier?.let { values.put("cashierUid", it.uid) }
        if (database.update(tableName, values, "id=?", arrayOf(uid.toString())) == 0) {
            values.put("id", uid)
            database.insert(tableName, null, values)
        }
    }

    fun updateStatus(uid: Long, status: Int) {
        database.execSQL("UPDATE handover SET status=? WHERE id=?", arrayOf<Any>(status, uid))
    }

    /** Ends the shift: handed over (action 1) at the time given. */
    fun handOver(id: Long, endDatetime: String) {
        database.execSQL("UPDATE handover SET action=1, endDatetime=? WHERE id=?", arrayOf<Any>(endDatetime, id))
    }

    /** The cashier's latest shift, or null. */
    fun findByCashierUid(cashierUid: Long): SdkHandover? {
        return query("cashierUid=?", arrayOf(cashierUid.toString()), "id DESC").firstOrNull()
    }

    /** The shifts matching the condition, earliest first. */
    fun query(where: String?, args: Array<String>?): ArrayList<SdkHandover> = query(where, args, "id")

    private fun query(where: String?, args: Array<String>?, orderBy: String): ArrayList<SdkHandover> {
        val list = ArrayList<SdkHandover>()
        database.query(tableName, null, where, args, null, null, orderBy).use {
            while (it.moveToNext()) {
                list.add(read(it))
            }
        }
        return list
    }

    private fun read(c: Cursor): SdkHandover {
        val handover = SdkHandover()
        handover.id = c.getLong(c.getColumnIndexOrThrow("id"))
        handover.cashierUid = c.getLong(c.getColumnIndexOrThrow("cashierUid"))
        handover.action = c.getInt(c.getColumnIndexOrThrow("action"))
        handover.status = c.getInt(c.getColumnIndexOrThrow("status"))
        handover.startDatetime = c.getString(c.getColumnIndexOrThrow("startDatetime"))
        handover.endDatetime = c.getString(c.getColumnIndexOrThrow("endDatetime"))
        val data = c.getString(c.getColumnIndexOrThrow("data"))
        if (data != null) {
            handover.cashierData = gson.fromJson(data, CashierData::class.java)
        }
        return handover
    }

    /** When the last shift was handed over (its end time), or null before any handover. */
    fun getLastHandoverTime(): String? {
        database.rawQuery("SELECT MAX(endDatetime) FROM handover WHERE endDatetime IS NOT NULL", null).use {
            return if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
        }
    }
}
