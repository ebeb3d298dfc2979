package app.repo

import cn.garravan.valririo.sync.entity.SyncUserConfig

/** The account's settings by number (table userconfig, filled by the data sync). */
class UserConfigDao private constructor() : BaseTableDao() {
    override val tableName: String = "userconfig"

    companion object {
        private val INSTANCE = UserConfigDao()

        @JvmStatic
        fun getInstance(): UserConfigDao = INSTANCE
    }

    /** The setting with this number, or null when the account has none. */
    fun getConfig(configUid: Int): SyncUserConfig? {
        database.query(tableName, arrayOf("uid", "configUid", "configValue"), "configUid=?", arrayOf(configUid.toString()), null, null, null).use {
            if (!it.moveToFirst()) return null
            val config = SyncUserConfig()
            config.uid = it.getLong(0)
            config.configUid = it.getLong(1)
            config.configValue = it.getString(2)
            return config
        }
    }
}
