package app.repo

import android.content.ContentValues
import android.database.Cursor
import cn.valririo.www.mo.BleDeviceExt

/**
 * The Bluetooth devices set up on this device (table bleDeviceExt): name, MAC, kind, the target
 * they serve and whether they were paired as classic devices.
 */
class ListUtils private constructor() : BaseTableDao() {
    override val tableName: String = "bleDeviceExt"

    companion object {
        @JvmStatic
        val instance = ListUtils()
    }

    /** The devices matching the where clause, in the order they were saved. */
    fun query(where: String?, args: Array<String?>?): List<BleDeviceExt> {
        val list = ArrayList<BleDeviceExt>()
        database.query(tableName, null, where, args, null, null, "id").use {
            while (it.moveToNext()) list.add(read(it))
        }
        return list
    }

    fun insert(device: BleDeviceExt) {
        database.insert(tableName, null, ContentValues().apply {
            put("name", device.getName())
            put("macAddress", device.getMacAddress())
            put("deviceType", device.getDeviceType())
            put("targetUid", device.getTargetUid())
            put("classic", if (device.classic) 1 else 0)
        })
    }

    private fun read(c: Cursor) = BleDeviceExt(
        c.getString(c.getColumnIndexOrThrow("name")),
        c.getString(c.getColumnIndexOrThrow("macAddress")),
        c.getInt(c.getColumnIndexOrThrow("deviceType")),
        c.getLong(c.getColumnIndexOrThrow("targetUid")),
        c.getInt(c.getColumnIndexOrThrow("classic")) == 1
    )
}
