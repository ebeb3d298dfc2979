package repo

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncUserlocation

/** The shop's place on the map (table userlocation). */
class UserLocationDao private constructor() : BaseTableDao() {
    override val tableName: String = "userlocation"

    companion object {
        @JvmField
        val instance = UserLocationDao()
    }

    /** The places the selection (with its arguments) picks, all when it is null. */
    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncUserlocation> {
        val list = ArrayList<SyncUserlocation>()
        database.query(tableName, arrayOf("uid", "latitude", "longitude"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val location = SyncUserlocation()
                location.uid = it.getLong(0)
                location.latitude = it.getDouble(1)
                location.longitude = it.getDouble(2)
                list.add(location)
            }
        }
        return list
    }
}
