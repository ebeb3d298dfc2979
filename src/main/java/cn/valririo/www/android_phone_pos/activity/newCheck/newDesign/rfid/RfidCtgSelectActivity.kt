/*
 * Builds a category-scoped stock-taking plan from the category options, then finishes with
 * RESULT_OK. The load button runs a background task that loads category data for the plan type and
 * walks the selectable categories plus up to three nested levels of children. Each category that
 * has products becomes a scope and records its uid. Back on the UI thread, if any category was
 * kept, it requests product stocks for those categories' products, passing a callback that creates
 * the plan. Otherwise it shows a toast. The open button starts the RFID check with the same plan
 * type and name.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityRfidCtgSelectBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCategory
import app.repo.ProductDao
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator

/**
 * RFID分类选择页：按所选分类（最多四级）生成盘点范围，确认后创建盘点计划。
 * */
class RfidCtgSelectActivity : BaseViewBindingActivity<ActivityRfidCtgSelectBinding>() {

    /**
     * Plan name read from the "args" extra; used both when creating the plan and when opening the
     * RFID check.
     */
    private lateinit var name: String

    override fun inflateBinding() = ActivityRfidCtgSelectBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required: if it is missing, the non-null assertion makes onCreate throw.
        name = intent.getStringExtra("args")!!
        binding.loadBtn.setOnClickListener(::onLoadClick)
        binding.openBtn.setOnClickListener(::onOpenClick)
    }

    private fun onLoadClick(view: View) {
        startLoad(-9993)
    }

    private fun onOpenClick(view: View) {
        ActivityNavigator.startRfidCheck(this, -9993, name)
    }

    private fun startLoad(planType: Int) {
        showLoading()
        // Generated once before the background work, so the scopes, the product-stock request and
        // the created plan all share this uid.
        val uid = NumberUtil2.generateUid()
        // Both lists are reassigned inside doInBackground and read later in onUidsLoaded, so they
        // are captured as vars rather than vals.
        var scopes: MutableList<SyncStockTakingPlanScope> = ArrayList()
        var ctgUids: MutableList<Long> = ArrayList()
        AsyncTaskRunner.execute(object : AsyncTaskRunner.BackgroundTask<Boolean> {
            override fun doInBackground(): Boolean {
                StockTakingManager.loadCategoryData(planType)
                val options = StockTakingManager.getSelectableCategoryOptions()
                val childOptions = StockTakingManager.childCategoryOptions
                // Capacity hint only: for example, 3 top options with child lists of sizes 2 and 4
                // gives 9. The final list can be shorter because categories without products are
                // skipped.
                val categoryOptions = options.size + childOptions.values.sumOf { it.size }
                scopes = ArrayList(categoryOptions)
                ctgUids = ArrayList(options.size)
                // Children are looked up by parent uid at each level, so at most four levels are
                // visited and deeper descendants are ignored.
                for (option in options) {
                    addCategoryScope(uid, option.sdkCategory, scopes, ctgUids)
                    val childs = childOptions[option.sdkCategory.uid]
                    if (!childs.isNullOrEmpty()) {
                        for (childOption in childs) {
                            addCategoryScope(uid, childOption.sdkCategory, scopes, ctgUids)
                            val goChilds = childOptions[childOption.sdkCategory.uid]
                            if (!goChilds.isNullOrEmpty()) {
                                for (goChild in goChilds) {
                                    addCategoryScope(uid, goChild.sdkCategory, scopes, ctgUids)
                                    val goGoChilds = childOptions[goChild.sdkCategory.uid]
                                    if (!goGoChilds.isNullOrEmpty()) {
                                        for (goGoChild in goGoChilds) {
                                            addCategoryScope(uid, goGoChild.sdkCategory, scopes, ctgUids)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // True only if at least one visited category had a nonzero product count.
                return ListUtil.isNotEmpty(ctgUids)
            }

            override fun onPostExecute(result: Boolean) {
                onUidsLoaded(result)
            }

            private fun onUidsLoaded(result: Boolean) {
                if (result) {
                    // Product uids are looked up here, in the post-execute path, from the category
                    // uids kept by addCategoryScope.
                    CtgCheckCreateConfirmActivity.requestProductStocks(
                        this@RfidCtgSelectActivity,
                        uid,
                        ProductDao.getInstance().getCtgCheckProductUids(ctgUids),
                    ) {
                        saveScopes(uid, scopes, planType)
                    }
                } else {
                    // Nothing to count, so loading is dismissed and no plan is created.
                    dismissLoading()
                    showToastById(R.string.ctg_has_no_product)
                }
            }
        })
    }

    /**
     * Prefers the aggregated count and falls back to the DAO count only when the uid has no entry.
     * For example, uid 5 with no aggregated entry and a DAO count of 0 is skipped, and no scope or
     * uid is added.
     */
    private fun addCategoryScope(
        uid: Long,
        sdkCategory: SdkCategory,
        scopes: MutableList<SyncStockTakingPlanScope>,
        ctgUids: MutableList<Long>,
    ) {
        // 商品数为0的分类不加入盘点范围
        val productAmount = StockTakingManager.aggregatedCategoryCounts[sdkCategory.uid]
            ?: ProductDao.getInstance().countByCategory(sdkCategory.uid)
        if (productAmount == 0L) {
            return
        }
        val scope = SyncStockTakingPlanScope()
        scope.stockTakingPlanUid = uid
        scope.scopeType = 1 // 1: category
        scope.entityKey = sdkCategory.uid
        scopes.add(scope)
        ctgUids.add(sdkCategory.uid)
    }

    /**
     * 保存盘点计划和盘点范围
     * */
    private fun saveScopes(
        uid: Long,
        scopes: List<SyncStockTakingPlanScope>,
        planType: Int,
    ) {
        // Persists the plan under the same uid that was used for the scopes and the stock request.
        StockTakingManager.createPlanNow(uid, name, planType, scopes)
        // Finishing is posted to the UI thread, whichever thread invoked the callback.
        runOnUiThread(::finishWithResult)
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A RESULT_OK for request 262 also finishes this screen, passing RESULT_OK up to its
            // caller.
            262 -> if (resultCode == Activity.RESULT_OK) {
                finishWithResult()
            }
        }
    }
}
