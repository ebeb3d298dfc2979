package checktask

import app.stocktaking.StockTakingManager
import area.AreaRuleManager
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.http.vo.StocktaingTask

/** The stocktaking plan a stall check task is counted in (plan type -9989, the task's id as its uid). */
object TaskPlanMapper {

    /** The task's plan over its stall, made current; null when the stall is not on this device. */
    @JvmStatic
    fun toPlan(task: StocktaingTask): SyncStockTakingPlan? {
        AreaRuleManager.instance.getRule(task.areaUid) ?: return null
        val scope = SyncStockTakingPlanScope()
        scope.stockTakingPlanUid = task.id
        scope.scopeType = 3
        scope.entityKey = task.areaUid
        return StockTakingManager.createPlanNow(task.id, task.markName, -9989, listOf(scope))
    }
}
