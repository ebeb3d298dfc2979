package app.repo

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncUserConfig

/** The store's top-level configs kept on the device (table userconfig), one row a config type. */
class UserConfigDao private constructor() : BaseTableDao() {
    override val tableName: String = "userconfig"

    companion object {
        private val INSTANCE = UserConfigDao()

        @JvmStatic
        fun getInstance(): UserConfigDao = INSTANCE
    }

    /** The config of the type, or null when none is kept. */
    fun getConfig(configTypeNumber: Int): SyncUserConfig? {
        database.query(tableName, null, "configTypeNumber=?", arrayOf(configTypeNumber.toString()), null, null, null).use {
            if (!it.moveToFirst()) return null
            return SyncUserConfig().apply {
                this.configTypeNumber = configTypeNumber
                configValue = it.getString(it.getColumnIndexOrThrow("configValue"))
            }
        }
    }

    /** Keeps the config as the one row of its type. */
    fun save(config: SyncUserConfig) {
        database.insertWithOnConflict(tableName, null, ContentValues().apply {
            put("configTypeNumber", config.configTypeNumber)
            put("configValue", config.configValue)
        }, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }
}
