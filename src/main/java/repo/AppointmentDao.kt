/*
 * Reads appointment rows into Appointment objects and writes back only their status. Both reads
 * turn the payments column into a list through the shared gson field, and findByOrderId reads one
 * column fewer than queryByUid. Every call goes through the single INSTANCE.
 */
package repo

import app.repo.BaseTableDao
import cn.valririo.www.mo.Appointment
import cn.valririo.www.vo.AppointmentPayment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Appointments kept on this device (table appointment), with their payments as JSON.
 */
class AppointmentDao private constructor() : BaseTableDao() {
    override val tableName: String = "appointment"

    companion object {
        private val INSTANCE = AppointmentDao()

        @JvmStatic
        fun getInstance(): AppointmentDao = INSTANCE
    }

    private val gson = Gson()

    fun findByOrderId(orderId: Long): List<Appointment> {
        val list = ArrayList<Appointment>()
        // Rows come back ordered by uid; the status column is not read here, so status stays as
        // Appointment() sets it.
        database.query(tableName, arrayOf("uid", "orderId", "payments"), "orderId=?", arrayOf(orderId.toString()), null, null, "uid").use {
            while (it.moveToNext()) {
                val appointment = Appointment()
                appointment.uid = it.getLong(0)
                appointment.orderId = it.getLong(1)
                val payments = it.getString(2)
                // A null payments column gives an empty list, never null; the TypeToken keeps the
                // element type, so Gson builds AppointmentPayment items rather than maps.
                appointment.payments = if (payments == null) ArrayList()
                    else gson.fromJson<List<AppointmentPayment>>(payments, object : TypeToken<List<AppointmentPayment>>() {}.type)
                list.add(appointment)
            }
        }
        return list
    }

    /** The appointment of this uid (none or one), with its state (-1 deleted). */
    fun queryByUid(uid: Long): List<Appointment> {
        val list = ArrayList<Appointment>()
        database.query(tableName, arrayOf("uid", "orderId", "payments", "status"), "uid=?", arrayOf(uid.toString()), null, null, null).use {
            while (it.moveToNext()) {
                val appointment = Appointment()
                appointment.uid = it.getLong(0)
                appointment.orderId = it.getLong(1)
                val payments = it.getString(2)
                appointment.payments = if (payments == null) ArrayList()
                    else gson.fromJson<List<AppointmentPayment>>(payments, object : TypeToken<List<AppointmentPayment>>() {}.type)
                // Status is read here only, so callers that need the deleted state (-1) must use
                // this query.
                appointment.status = it.getInt(3)
                list.add(appointment)
            }
        }
        return list
    }

    /** Keeps the appointment's state. */
    fun update(appointment: Appointment) {
        val values = android.content.ContentValues()
        values.put("status", appointment.status)
        // Only the status column is written; a uid with no row changes nothing.
        database.update(tableName, values, "uid=?", arrayOf(appointment.uid.toString()))
    }
}
