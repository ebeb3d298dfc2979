package app.repo

import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule

/**
 * The numbering rules for order marks (table userbrandnorule), filled by the data sync.
 */
class BrandNoRuleRepo private constructor() : BaseTableDao() {
    override val tableName: String = "userbrandnorule"

    companion object {
        private val INSTANCE = BrandNoRuleRepo()

        @JvmStatic
        fun instance(): BrandNoRuleRepo = INSTANCE
    }

    /** The enabled rule (the first by uid), or null. */
    fun getPrimaryRule(): SyncUserBrandNoRule? = queryFirst("enable=?", arrayOf("1"))

    /** Any rule, enabled ones first, or null when there is none. */
    fun getFallbackRule(): SyncUserBrandNoRule? = queryFirst(null, null)

    private fun queryFirst(selection: String?, selectionArgs: Array<String>?): SyncUserBrandNoRule? {
        database.query(tableName, arrayOf("uid", "prefixType", "prefix", "posPrefix", "prefixStatus", "startBrandNo", "endBrandNo", "enable"),
            selection, selectionArgs, null, null, "enable DESC, uid", "1").use {
            if (!it.moveToFirst()) return null
            val rule = SyncUserBrandNoRule()
            rule.uid = it.getLong(0)
            rule.prefixType = it.getInt(1)
            rule.prefix = it.getString(2)
            rule.posPrefix = it.getString(3)
            rule.prefixStatus = it.getInt(4)
            rule.startBrandNo = it.getString(5)
            rule.endBrandNo = it.getString(6)
            rule.enable = it.getInt(7)
            return rule
        }
    }
}
