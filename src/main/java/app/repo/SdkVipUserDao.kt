package app.repo

import android.content.ContentValues
import cn.valririo.www.vo.SdkVipUser

/**
 * The paid services of the store users kept on the device (table sdkvipuser), one row a user and
 * service type.
 */
class SdkVipUserDao private constructor() : BaseTableDao() {
    override val tableName: String = "sdkvipuser"

    companion object {
        private val INSTANCE = SdkVipUserDao()

        @JvmStatic
        fun getInstance(): SdkVipUserDao = INSTANCE
    }

    /** The rows matching the where clause (e.g. "vipTypeNumber=?"), all rows for a null clause. */
    fun query(where: String?, args: Array<String>?): ArrayList<SdkVipUser> {
        val list = ArrayList<SdkVipUser>()
        database.query(tableName, null, where, args, null, null, "id").use {
            while (it.moveToNext()) {
                list.add(SdkVipUser().apply {
                    userId = it.getInt(it.getColumnIndexOrThrow("userId"))
                    vipTypeNumber = it.getInt(it.getColumnIndexOrThrow("vipTypeNumber"))
                    startDatetime = it.getString(it.getColumnIndexOrThrow("startDatetime"))
                    endDatetime = it.getString(it.getColumnIndexOrThrow("endDatetime"))
                })
            }
        }
        return list
    }

    /** Keeps the service as the one row of its user and type. */
    fun save(vipUser: SdkVipUser) {
        val args = arrayOf(vipUser.vipTypeNumber.toString(), vipUser.userId.toString())
        database.delete(tableName, "vipTypeNumber=? AND userId=?", args)
        database.insert(tableName, null, ContentValues().apply {
            put("userId", vipUser.userId)
            put("vipTypeNumber", vipUser.vipTypeNumber)
            put("startDatetime", vipUser.startDatetime)
            put("endDatetime", vipUser.endDatetime)
        })
    }

    /** Drops the rows of a service type. */
    fun delete(vipTypeNumber: String) {
        database.delete(tableName, "vipTypeNumber=?", arrayOf(vipTypeNumber))
    }
}
