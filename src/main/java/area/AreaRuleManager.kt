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

    /** The areas of the signed-in account (the table holds that account's areas only), in uid order. */
    fun queryAreaRules(userId: Int): List<SyncProductAreaRule> {
        val list = ArrayList<SyncProductAreaRule>()
        database.query(tableName, arrayOf("uid", "name"), null, null, null, null, "uid").use {
            while (it.moveToNext()) {
                val rule = SyncProductAreaRule()
                rule.uid = it.getLong(0)
                rule.name = it.getString(1)
                list.add(rule)
            }
        }
        return list
    }

    /** The areas matching a where clause (all for null), in uid order: the areas a stall plan offers. */
    fun loadAreaRulesBy(where: String?): List<SyncProductAreaRule> {
        val list = ArrayList<SyncProductAreaRule>()
        database.query(tableName, arrayOf("uid", "name"), where, null, null, null, "uid").use {
            while (it.moveToNext()) {
                val rule = SyncProductAreaRule()
                rule.uid = it.getLong(0)
                rule.name = it.getString(1)
                list.add(rule)
            }
        }
        return list
    }

    /**
     * Drops what is held in memory: nothing, the rules are read from the table each time. The
     * screens call this when they refresh; the synced rows stay.
     */
    override fun clear() {
    }
}
