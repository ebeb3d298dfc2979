package repo

import android.database.Cursor
import app.repo.BaseTableDao
import app.repo.CheckPlanDao
import app.stocktaking.StockTakingManager
import cn.valririo.www.util.DateUtil2

/** Products added or changed while the running stock-taking plan goes on (table product). */
class AddProductManager private constructor() : BaseTableDao() {
    override val tableName: String = "product"

    companion object {
        private val INSTANCE = AddProductManager()

        @JvmStatic
        fun getInstance(): AddProductManager = INSTANCE
    }

    /**
     * The products of the plan's scope (its categories, brands, tags or area by its type; null or -1
     * alone: every one) stamped since the plan was created: _id (uid), name, barcode, stock, updatedDatetime, newest first.
     */
    fun queryAddedProducts(scopeKeys: LongArray?): Cursor {
        val plan = StockTakingManager.currentPlan
        val args = arrayListOf(DateUtil2.format(plan.createTime, "yyyy-MM-dd HH:mm:ss"))
        val keys = if (scopeKeys != null && scopeKeys.size == 1 && scopeKeys[0] == -1L) null else scopeKeys
        val where = "updatedDatetime>=? AND " + CheckPlanDao.getInstance().scopeClause(plan.planType, keys, args)
        return database.rawQuery("SELECT uid AS _id, name, barcode, stock, updatedDatetime FROM $tableName product WHERE $where " +
            "ORDER BY updatedDatetime DESC", args.toTypedArray())
    }
}
