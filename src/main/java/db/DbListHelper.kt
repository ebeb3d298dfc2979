package db

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem

/**
 * The selection rules of the stock-taking templates (table stocktakingtemplateselectionruleitem):
 * which entities (products, categories ...) a template includes, and in which unit.
 */
class DbListHelper private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingtemplateselectionruleitem"

    companion object {
        @JvmField
        val instance = DbListHelper()
    }

    fun query(selection: String?, selectionArgs: Array<String>?, orderBy: String?): List<SyncStockTakingTemplateSelectionRuleItem> {
        val list = ArrayList<SyncStockTakingTemplateSelectionRuleItem>()
        database.query(tableName, arrayOf("uid", "templateUid", "entityType", "entityKey", "includeType", "productUnitUid"),
            selection, selectionArgs, null, null, orderBy ?: "uid").use {
            while (it.moveToNext()) {
                val item = SyncStockTakingTemplateSelectionRuleItem()
                item.uid = it.getLong(0)
                item.templateUid = it.getLong(1)
                item.entityType = it.getString(2)
                item.entityKey = it.getLong(3)
                item.includeType = it.getInt(4)
                item.productUnitUid = if (it.isNull(5)) null else it.getLong(5)
                list.add(item)
            }
        }
        return list
    }
}
