package db

import android.database.Cursor
import app.repo.BaseTableDao
import app.stocktaking.StockTakingManager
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

        /** The product columns a template's list may be sorted by. */
        private val ORDER_COLUMNS = setOf("uid", "name", "barcode", "stock", "categoryUid", "attribute1", "attribute2")

        /** The ORDER BY clause for the template's productOrderBy (a product column, optionally " DESC"); blank or unknown: by uid. */
        @JvmStatic
        fun orderClause(productOrderBy: String): String {
            val parts = productOrderBy.trim().split(Regex("\\s+"))
            if (parts[0] !in ORDER_COLUMNS) return "product.uid"
            val desc = parts.size > 1 && parts[1].equals("DESC", ignoreCase = true)
            return "product." + parts[0] + (if (desc) " DESC" else "") + ", product.uid"
        }

        /**
         * The template's products (enabled products the template's include rules name, one by one or by
         * category) with what the current participant counted of each in the template's plan (plan uid =
         * template uid), optionally of one category and in one check state (1 counted, 2 not counted).
         * selectSql builds the statement from the WHERE clause (see fullProductSelectSql). A keyword
         * keeps the products it matches by search type (5: attribute5, 6: attribute4, else barcode,
         * name or pinyin).
         */
        @JvmStatic
        fun queryProducts(templateUid: Long, orderBy: String, selectSql: (DbListHelper, String) -> String,
                          categoryUid: Long? = null, checkState: Int? = null, keyword: String? = null, queryType: Int = 0): Cursor {
            val args = ArrayList<String>()
            args.add(templateUid.toString())
            args.add(StockTakingManager.getCurrentParticipantUid().toString())
            val where = StringBuilder(templateWhere(templateUid, args))
            if (categoryUid != null) {
                where.append(" AND product.categoryUid=?")
                args.add(categoryUid.toString())
            }
            if (checkState == 1) where.append(" AND pc.id IS NOT NULL")
            if (checkState == 2) where.append(" AND pc.id IS NULL")
            if (keyword != null) {
                when (queryType) {
                    5 -> where.append(" AND product.attribute5=?")
                    6 -> where.append(" AND product.attribute4=?")
                    else -> where.append(" AND (product.barcode=? OR product.barcode LIKE ? OR product.name LIKE ? OR product.pinyin LIKE ?)")
                }
                args.add(keyword)
                if (queryType != 5 && queryType != 6) repeat(3) { args.add("$keyword%") }
            }
            return instance.database.rawQuery(selectSql(instance, where.toString()) + " ORDER BY " + orderBy, args.toTypedArray())
        }

        /** The template's products in a check state (see queryProducts), in uid order; column 10 is the product uid. */
        @JvmStatic
        fun queryCursor(templateUid: Long, checkState: Int? = null): Cursor =
            queryProducts(templateUid, "product.uid", DbListHelper::fullProductSelectSql, null, checkState)

        /** How many of the template's products (see queryProducts) there are. */
        @JvmStatic
        fun countProducts(templateUid: Long, categoryUid: Long? = null, checkState: Int? = null): Int {
            queryProducts(templateUid, "product.uid", DbListHelper::fullProductSelectSql, categoryUid, checkState).use {
                return it.count
            }
        }

        private fun templateWhere(templateUid: Long, args: MutableList<String>): String {
            args.add(templateUid.toString())
            args.add(templateUid.toString())
            return "product.enable=1 AND (product.uid IN (SELECT entityKey FROM stocktakingtemplateselectionruleitem " +
                "WHERE templateUid=? AND entityType='product' AND includeType=1) OR product.categoryUid IN (SELECT entityKey " +
                "FROM stocktakingtemplateselectionruleitem WHERE templateUid=? AND entityType='category' AND includeType=1))"
        }
    }

    /**
     * The list statement over the products matching where: _id, name, stock, barcode (3), attribute1,
     * attribute2, updateStock, productUnitName, baseUnitName, categoryUid, uid (10); the first two
     * parameters are the plan uid and the participant uid of the count.
     */
    fun fullProductSelectSql(where: String): String =
        "SELECT product.uid AS _id, product.name, product.stock, product.barcode, product.attribute1, product.attribute2, " +
            "pc.updateStock, pc.productUnitName, NULL AS baseUnitName, product.categoryUid, product.uid FROM product " +
            "LEFT JOIN productCK pc ON (pc.uid=product.uid AND pc.planUid=? AND pc.participantUid=?) WHERE " + where

    /** How many products the template holds. */
    fun getProductCount(templateUid: Long): Int = countProducts(templateUid)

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
