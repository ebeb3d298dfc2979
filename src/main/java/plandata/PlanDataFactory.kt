package plandata

import app.repo.BrandDataManager
import app.repo.CategoryDao
import app.repo.CheckPlanDao
import app.repo.ProductDao
import app.repo.ProductTagDao
import app.repo.StockCheckQuery
import app.repo.StockTakingItemRepository
import app.repo.TempProductRepository
import area.AreaCountRepository
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.vo.SdkProductTag
import java.math.BigDecimal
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

    private fun scopeMarks(plan: SyncStockTakingPlan): Pair<String, Array<String>> {
        val keys = plan.scopes?.map { it.entityKey.toString() } ?: emptyList()
        return Pair(keys.joinToString(",") { "?" }, keys.toTypedArray())
    }

    /** The brands named by the plan's scopes (a brand plan). */
    @JvmStatic
    fun buildBrandFilter(plan: SyncStockTakingPlan): MutableList<SdkProductBrand> {
        val (marks, args) = scopeMarks(plan)
        if (args.isEmpty()) return ArrayList()
        return ArrayList(BrandDataManager.getInstance().loadBrands("uid IN ($marks)", args))
    }

    /** The tags named by the plan's scopes (a tag plan). */
    @JvmStatic
    fun buildTagFilter(plan: SyncStockTakingPlan): MutableList<SdkProductTag> {
        val (marks, args) = scopeMarks(plan)
        if (args.isEmpty()) return ArrayList()
        return ArrayList(ProductTagDao.getInstance().query("uid IN ($marks)", args))
    }

    /**
     * The counts a local plan's commit page shows: [0 products in the plan, 1 counted, 2 counted
     * above their stock, 3 counted below it, 4 not counted, 5 counted and sold while the plan ran].
     * A local plan's participant is the plan type.
     */
    @JvmStatic
    fun buildStockCounts(plan: SyncStockTakingPlan): LongArray {
        val keys = plan.scopes?.map { it.entityKey }?.toLongArray() ?: LongArray(0)
        val productDao = ProductDao.getInstance()
        val total = when (plan.planType) {
            -9998 -> productDao.countBrandProducts(*keys)
            -9995 -> productDao.countTagProducts(*keys)
            -9997, -9991, -9989 -> if (keys.isEmpty()) 0L else AreaCountRepository.countByArea(keys[0])
            else -> productDao.countPlanProducts(false, *keys)
        }
        val counts = longArrayOf(total, 0, 0, 0, 0, 0)
        val participantUid = plan.planType.toLong()
        for (ck in CheckPlanDao.getInstance().query("planUid=? AND participantUid=?", arrayOf(plan.uid.toString(), participantUid.toString()))) {
            counts[1]++
            val product = ck.sdkProduct ?: continue
            val counted = product.getBaseUnitQty(ck.updateStock ?: BigDecimal.ZERO, ck.productUnitUid)
            val diff = counted.compareTo(product.stock ?: BigDecimal.ZERO)
            if (diff > 0) counts[2]++ else if (diff < 0) counts[3]++
        }
        counts[4] = CheckPlanDao.getInstance().queryLeaveProductUids(plan.uid, plan.planType, *keys).size.toLong()
        counts[5] = StockCheckQuery.countSaleProducts(plan)
        return counts
    }

    /**
     * A committed plan's summary from its fetched items (StockTakingItemRepository) and added products
     * (TempProductRepository): [0 products of its categories and their children, 1 counted, 2 counted
     * above their stock, 3 below it, 4 not counted, 5 added while it ran].
     */
    @JvmStatic
    fun buildSummaryData(plan: SyncStockTakingPlan): LongArray {
        val keys = plan.scopes?.map { it.entityKey }?.toLongArray() ?: LongArray(0)
        val counts = longArrayOf(ProductDao.getInstance().countPlanProducts(true, *keys), 0, 0, 0, 0, TempProductRepository.getInstance().count())
        for (item in StockTakingItemRepository.getInstance().queryItems("newStock IS NOT NULL", null)) {
            counts[1]++
            val stock = ProductDao.getInstance().findProductByUid(item.productUid)?.stock ?: BigDecimal.ZERO
            val diff = item.newStock.compareTo(stock)
            if (diff > 0) counts[2]++ else if (diff < 0) counts[3]++
        }
        counts[4] = maxOf(0L, counts[0] - counts[1])
        return counts
    }
}
