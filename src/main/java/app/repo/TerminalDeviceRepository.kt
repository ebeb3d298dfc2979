package app.repo

import android.content.ContentValues
import cn.valririo.www.mo.VipTypeTerminalDevice

/**
 * The paid service bindings of this device kept on it (table viptypeterminaldevice), one row a
 * service type, so a binding checked earlier still counts while the server cannot be reached.
 */
class TerminalDeviceRepository private constructor() : BaseTableDao() {
    override val tableName: String = "viptypeterminaldevice"

    companion object {
        private val INSTANCE = TerminalDeviceRepository()

        @JvmStatic
        fun getInstance(): TerminalDeviceRepository = INSTANCE
    }

    /** The binding of the service type, or null. */
    fun find(vipType: String): VipTypeTerminalDevice? {
        database.query(tableName, null, "vipType=?", arrayOf(vipType), null, null, null).use {
            if (!it.moveToFirst()) return null
            return VipTypeTerminalDevice().apply {
                this.vipType = it.getString(it.getColumnIndexOrThrow("vipType")).toIntOrNull() ?: 0
                clientDeviceNo = it.getString(it.getColumnIndexOrThrow("clientDeviceNo"))
                key = it.getString(it.getColumnIndexOrThrow("deviceKey"))
                expiredDateTime = it.getString(it.getColumnIndexOrThrow("expiredDateTime"))
            }
        }
    }

    /** Keeps the binding as the one row of its type. */
    fun save(device: VipTypeTerminalDevice) {
        database.insertWithOnConflict(tableName, null, ContentValues().apply {
            put("vipType", device.vipType.toString())
            put("clientDeviceNo", device.clientDeviceNo)
            put("deviceKey", device.key)
            put("expiredDateTime", device.expiredDateTime)
        }, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Drops the binding of the service type. */
    fun delete(vipType: String) {
        database.delete(tableName, "vipType=?", arrayOf(vipType))
    }
}
