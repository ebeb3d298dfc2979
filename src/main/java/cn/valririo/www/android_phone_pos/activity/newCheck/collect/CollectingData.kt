package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import app.repo.CategoryDao
import app.repo.StocktakingResultDao
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.vo.StocktakingSchemeTask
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
    fun reload(callback: Callback) {
        AsyncTaskRunner.execute(object : AsyncTaskRunner.BackgroundTask<Map<Long, BigDecimal>> {
            override fun doInBackground(): Map<Long, BigDecimal> =
                StocktakingResultDao.getInstance().query("schemeTaskUid=?", arrayOf(schemeTask.uid.toString()))
                    .associate { it.sdkProduct.uid to (it.quantity ?: BigDecimal.ZERO) }

            override fun onPostExecute(result: Map<Long, BigDecimal>) {
                collected = result
                callback.onSuccess()
            }
        })
    }
}
