package template

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate

/**
 * Stock-taking templates (table stocktakingtemplate), filled by the data sync.
 */
class TemplateManager private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingtemplate"

    companion object {
        @JvmField
        val instance = TemplateManager()
    }

    fun getTemplate(uid: Long): SyncStockTakingTemplate? {
        database.query(tableName, arrayOf("uid", "name"), "uid=?", arrayOf(uid.toString()), null, null, null).use {
            if (!it.moveToFirst()) return null
            val template = SyncStockTakingTemplate()
            template.uid = it.getLong(0)
            template.name = it.getString(1)
            return template
        }
    }
}
