package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import app.config.UserSession
import app.repo.CategoryDao
import app.repo.DatabaseHelper
import app.repo.StocktakingResultDao
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingSchemeTaskResult
import cn.valririo.www.vo.StocktakingSchemeTaskSubmitResult
import java.math.BigDecimal

/**
 * The state of the task being collected: its scheme task, the products it covers (empty: not read yet) and the
 * quantities collected so far (by product uid, as last read).
 */
class CollectingData(val schemeTask: StocktakingSchemeTask) {
    fun interface Callback {
        fun onSuccess()
    }

    var productUids: List<Long> = emptyList()

    var collected: Map<Long, BigDecimal> = emptyMap()
        private set

    /** What the task collected as last loaded (of one category and those below it when loaded with one), latest first. */
    val items: MutableList<StocktakingSchemeTaskResult> = ArrayList()

    /** The product collected last (the lists select its row); null for none. */
    var product: Product? = null

    /** How many products of the category this task collected. */
    fun getProductCount(categoryUid: Long): Long =
        StocktakingResultDao.getInstance().countInCategory(schemeTask.uid, categoryUid)

    /**
     * The categories the task covers (withChildren: with those below them): a category task's category, else
     * the scheme's categories when its range is by category; null when it covers every category.
     */
    fun getCategoryUids(withChildren: Boolean): LongArray? {
        val manager = CollectDataManager.getInstance()
        val uids = when {
            schemeTask.categoryUid != 0L -> listOf(schemeTask.categoryUid)
            manager.scopeType == "category" -> manager.scopeUids.toList()
            else -> return null
        }
        val all = ArrayList(uids)
        if (withChildren) uids.forEach { uid -> CategoryDao.getInstance().getChildCategories(uid, false, true).forEach { all.add(it.categoryUid) } }
        return all.toLongArray()
    }

    /** Reads the collected quantities again, then calls back on the main thread. */
    fun reload(callback: Callback) = load(0L, callback)

    /**
     * Reads what the task collected again (items: of the category and those below it, 0 every product), then calls
     * back on the main thread.
     */
    fun load(categoryUid: Long, callback: Callback) {
        AsyncTaskRunner.execute(object : AsyncTaskRunner.BackgroundTask<List<StocktakingSchemeTaskResult>> {
            override fun doInBackground(): List<StocktakingSchemeTaskResult> =
                StocktakingResultDao.getInstance().query("schemeTaskUid=?", arrayOf(schemeTask.uid.toString()))

            override fun onPostExecute(result: List<StocktakingSchemeTaskResult>) {
                collected = result.associate { it.sdkProduct.uid to (it.quantity ?: BigDecimal.ZERO) }
                items.clear()
                items.addAll(inCategory(result, categoryUid))
                callback.onSuccess()
            }
        })
    }

    /** Of the loaded items: [0] how many products, [1] their collected quantity. */
    fun totals(): Array<BigDecimal> =
        arrayOf(BigDecimal(items.size), items.fold(BigDecimal.ZERO) { sum, it -> sum.add(it.quantity ?: BigDecimal.ZERO) })

    /** The lines to submit: each product the task collected (of the category when not 0) with its quantity. */
    fun buildResults(categoryUid: Long): List<StocktakingSchemeTaskSubmitResult> =
        inCategory(StocktakingResultDao.getInstance().query("schemeTaskUid=?", arrayOf(schemeTask.uid.toString())), categoryUid)
            .map { StocktakingSchemeTaskSubmitResult(it.sdkProduct.uid, it.quantity ?: BigDecimal.ZERO) }

    /** Forgets what the task collected here (once submitted or handed back): its stored rows and the loaded lists. */
    fun discardTask(task: StocktakingSchemeTask) {
        StocktakingResultDao.getInstance().deleteTask(task.uid)
        items.clear()
        collected = emptyMap()
        product = null
    }

    /** The categories the task's list starts with: those it covers, else every top-level one. */
    fun getRootCategories(): List<SdkCategoryOption> =
        getCategoryUids(false)?.let { CategoryDao.getInstance().getCategoriesByEntityKeys(it.toList()) }
            ?: CategoryDao.getInstance().queryAll()

    /** The enabled categories directly below the category. */
    fun getChildCategories(categoryUid: Long): List<SdkCategoryOption> = CategoryDao.getInstance().queryChildren(categoryUid)

    /** Each category's sub categories (copies: the caller may drop some). */
    fun getAllSubcategoryMap(): Map<Long, MutableList<SdkCategoryOption>> =
        UserSession.subcategoryOptions.mapValues { ArrayList(it.value) }

    /** How many enabled products each category holds directly (by category uid). */
    fun getProductCountMap(): Map<Long, Long> {
        val counts = HashMap<Long, Long>()
        DatabaseHelper.getDatabase().rawQuery("SELECT categoryUid, COUNT(*) FROM product WHERE enable=1 GROUP BY categoryUid", null).use {
            while (it.moveToNext()) counts[it.getLong(0)] = it.getLong(1)
        }
        return counts
    }

    private fun inCategory(results: List<StocktakingSchemeTaskResult>, categoryUid: Long): List<StocktakingSchemeTaskResult> {
        if (categoryUid == 0L) return results
        val uids = HashSet<Long>()
        uids.add(categoryUid)
        CategoryDao.getInstance().getChildCategories(categoryUid, true, true).forEach { uids.add(it.categoryUid) }
        return results.filter { uids.contains(it.sdkProduct.categoryUid) }
    }
}
