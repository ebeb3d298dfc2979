package area

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncProductAreaRule

/**
 * The store areas (table productarearule), filled by the data sync.
 */
class AreaRuleManager private constructor() : BaseTableDao() {
    override val tableName: String = "productarearule"

    companion object {
        @JvmField
        val instance = AreaRuleManager()
    }

    fun getRule(areaUid: Long): SyncProductAreaRule? {
        database.query(tableName, arrayOf("uid", "name"), "uid=?", arrayOf(areaUid.toString()), null, null, null).use {
            if (!it.moveToFirst()) return null
            val rule = SyncProductAreaRule()
            rule.uid = it.getLong(0)
            rule.name = it.getString(1)
            return rule
        }
    }
}
