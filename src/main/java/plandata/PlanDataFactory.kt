package plandata

import app.repo.CategoryDao
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.vo.SdkCategoryOption

/**
 * Builds what a stock-taking screen shows from a plan.
 */
object PlanDataFactory {
    /** The categories named by the plan's scopes. */
    @JvmStatic
    fun getCategoryOptions(plan: SyncStockTakingPlan): MutableList<SdkCategoryOption> {
        val keys = plan.scopes?.map { it.entityKey } ?: emptyList()
        return ArrayList(CategoryDao.getInstance().getCategoriesByEntityKeys(keys))
    }
}
