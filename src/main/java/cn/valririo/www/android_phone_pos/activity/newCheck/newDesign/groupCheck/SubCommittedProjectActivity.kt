/*
 * Shows a committed stock-taking plan's header details and a summary list of counted products.
 * onCreate reads the plan from the intent, fills the header, clears the local taking items,
 * recreates the tempProduct table, then starts two paged server loads in sequence: taking items
 * first, then products added after the plan was created. Each response reaches onHttpRespond
 * through the bus, is saved on a worker thread, and triggers the next page back on the main
 * thread. The shared offset drives both loads and is reset between them. When the last page of
 * added products arrives, summaryData is built and the list adapter is set, and item clicks read
 * summaryData counts to choose which summary screen opens.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncStockTakingItem
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.SummaryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.SdkProduct
import app.config.UserSession
import api.ApiRequest
import app.repo.CursorUtils
import app.repo.CashierDao
import app.repo.ProductDao
import app.repo.TempProductRepository
import app.repo.StockTakingItemRepository
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import plandata.PlanDataFactory
import me.grantland.widget.AutofitTextView
import com.squareup.otto.Subscribe

class SubCommittedProjectActivity : BaseActivity() {
    /**
     * Set from a session flag in onCreate; it selects both the click mapping and the adapter mode.
     */
    private var isGrouped = false
    private lateinit var plan: SyncStockTakingPlan
    /**
     * Paging offset shared by both loads, so it must be zeroed before each load begins.
     */
    private var offset = 0
    /**
     * A page of exactly 500 rows requests another page, and any shorter page ends the load. For
     * 1200 rows the requests use offsets 0, 500 and 1000, and the third returns 200. For exactly
     * 1000 rows a third request at 1000 returns 0 rows and ends the load.
     */
    private val pageSize = 500
    private val productDao = ProductDao.getInstance()
    private val tempProductRepository = TempProductRepository.getInstance()
    private val stockTakingItemRepository = StockTakingItemRepository.getInstance()
    /**
     * Assigned only when the added-product load finishes; the click handler reads indices 1 to 5.
     */
    private lateinit var summaryData: LongArray

    /**
     * Uses the current offset; the reply is matched in onHttpRespond by the tag registered below,
     * so both strings must stay identical.
     */
    private fun loadProductsAfterPlanCreate(createPlanUid: Long) {
        ApiRequest.queryProductAddAfterPlanCreate(logTag, createPlanUid, offset, pageSize)
        addRequestTag(logTag + "queryProductAddAfterPlanCreate")
    }

    /**
     * Runs on the main thread and issues several local database counts, one or more per scope.
     */
    private fun bindPlanInfo() {
        val titleLayout = findViewById<View>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_bar)
        // me.grantland.widget.AutofitTextView
        val titleTv = titleLayout.findViewById<AutofitTextView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv)
        titleTv.text = plan.planName
        val cashierUid = plan.createCashierUid
        // Requires createCashierUid to be non-null; if no cashier matches, the creator text is
        // left as the layout default.
        val allCashiers = CashierDao.getInstance().query("uid=?", arrayOf("${cashierUid!!}"))
        if (ListUtil.isNotEmpty(allCashiers)) {
            val cashier = allCashiers[0]
            val cashierNameTv = findViewById<TextView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.creator_tv)
            cashierNameTv.text = cashier.name
        }
        val createTimeTv = findViewById<TextView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.create_time_tv)
        createTimeTv.text = DateUtil2.formatDateTime(plan.createTime)
        val finishTimeTv = findViewById<TextView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.finish_time_tv)
        finishTimeTv.text = DateUtil2.formatDateTime(plan.endTime)

        // For each scope the total adds the scope's direct product count, each child option's
        // count, and the counts of that option's child category uids. A scope with 10 direct
        // products and one option with 4, whose child categories hold 2 and 3, contributes
        // 10+4+2+3=19.
        val planScopeList = plan.scopes
        var realTotalQty = 0L
        for (scope in planScopeList) {
            val scopeUid = scope.entityKey
            var scopeQty = ProductDao.getInstance().countByCategory(scopeUid)
            val allSdkCategoryOptions = UserSession.appConfigHolder.getChildCategoryOptions(scopeUid, false)
            if (ListUtil.isNotEmpty(allSdkCategoryOptions)) {
                for (categoryOption in allSdkCategoryOptions) {
                    var categoryQty = ProductDao.getInstance().countByCategory(categoryOption.categoryUid!!)
                    val categoryUids = ProductDao.getInstance().getChildCategoryUids(categoryOption.sdkCategory.uid)
                    if (ListUtil.isNotEmpty(categoryUids)) {
                        for (categoryUid in categoryUids) {
                            val productQty = ProductDao.getInstance().countByCategory(categoryUid)
                            categoryQty += productQty
                        }
                    }
                    scopeQty += categoryQty
                }
            }
            realTotalQty += scopeQty
        }
        // Formats the number of scopes and the summed product count, narrowed to Int.
        val rangeTitle = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.subproject_scope, planScopeList.size, realTotalQty.toInt())
        findViewById<TextView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.range_tv).text = rangeTitle
    }

    /**
     * Response is handled under the tag logTag + "summaryTakingDataAsTakingItems".
     */
    private fun summaryTakingDataAsItems(createPlanUid: Long) {
        ApiRequest.summaryTakingDataAsTakingItems(logTag, createPlanUid, offset, pageSize)
        addRequestTag(logTag + "summaryTakingDataAsTakingItems")
        showLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.activity_sub_committed_project)
        // Needed so the @Subscribe method below receives the request responses.
        registerBus()

        // The "projectPlan" extra must hold a SyncStockTakingPlan, or the cast fails.
        plan = intent.getSerializableExtra("projectPlan") as SyncStockTakingPlan
        // Stored globally so the scope screen opened below receives the same options.
        StockTakingManager.rootCategoryOptions = PlanDataFactory.getCategoryOptions(plan)
        // 是否启用分组
        isGrouped = UserSession.isEnabled(1369619075620456481L)
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.rang_ll).setOnClickListener {
            // 查看盘点范围
            ActivityNavigator.openPlanScope(this@SubCommittedProjectActivity, plan, StockTakingManager.rootCategoryOptions, 6)
        }
        // android.widget.ListView
        val subItemListView = findViewById<ListView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.lv)
        // Each branch shows a toast and stops when its category count is zero.
        subItemListView.setOnItemClickListener { _, _, position, _ ->
            if (isGrouped) {
                // In grouped mode position 0 counts items still being counted as summaryData[1]
                // minus [2] minus [3]: with 100, 30 and 70 that gives 0, so a toast appears.
                // Positions 1 to 4 check indices 2 to 5, and any passing position is forwarded
                // unchanged.
                when (position) {
                    0 -> {
                        val counttingQuantities = summaryData[1] - summaryData[2] - summaryData[3]
                        if (counttingQuantities == 0L) {
                            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.not_this_type_products)
                            return@setOnItemClickListener
                        }
                    }

                    1 -> {
                        if (summaryData[2] == 0L) {
                            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.not_this_type_products)
                            return@setOnItemClickListener
                        }
                    }

                    2 -> {
                        if (summaryData[3] == 0L) {
                            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.not_this_type_products)
                            return@setOnItemClickListener
                        }
                    }

                    3 -> {
                        if (summaryData[4] == 0L) {
                            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.not_this_type_products)
                            return@setOnItemClickListener
                        }
                    }

                    4 -> {
                        if (summaryData[5] == 0L) {
                            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.not_this_type_products)
                            return@setOnItemClickListener
                        }
                    }
                }
                ActivityNavigator.openSummaryProducts(this@SubCommittedProjectActivity, position)
            } else {
                // In ungrouped mode only positions 0, 1 and 2 react, opening with codes 990, 3 and
                // 4 after checking indices 1, 4 and 5; other positions do nothing.
                when (position) {
                    0 -> {
                        if (summaryData[1] == 0L) {
                            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.not_this_type_products)
                            return@setOnItemClickListener
                        }
                        ActivityNavigator.openSummaryProducts(this@SubCommittedProjectActivity, 990)
                    }

                    1 -> {
                        if (summaryData[4] == 0L) {
                            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.not_this_type_products)
                            return@setOnItemClickListener
                        }
                        ActivityNavigator.openSummaryProducts(this@SubCommittedProjectActivity, 3)
                    }

                    2 -> {
                        if (summaryData[5] == 0L) {
                            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.not_this_type_products)
                            return@setOnItemClickListener
                        }
                        ActivityNavigator.openSummaryProducts(this@SubCommittedProjectActivity, 4)
                    }
                }
            }
        }

        // Header binding uses only local data, so it runs before the remote loads start.
        bindPlanInfo()
        // 重置分页加载所需要的参数
        offset = 0
        // Local items and the temp product table are emptied first so this screen's saved pages
        // are not mixed with rows from an earlier load.
        StockTakingItemRepository.getInstance().clear()
        CursorUtils.getDatabase().execSQL("DROP TABLE IF EXISTS tempProduct")
        TempProductRepository.getInstance().createTable()
        // Starts the first load; the chain then continues from onHttpRespond.
        summaryTakingDataAsItems(plan.uid)
        // 获取远处盘点数据中，进度中
        showLoadingById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.get_stock_taking)
    }

    /**
     * Both responses are told apart only by tag; replies with any other tag are ignored.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<Any>) {
        val tag = data.tag
        if (tag == logTag + "summaryTakingDataAsTakingItems") {
            if (data.isSuccess) {
                // Saving runs on a worker thread, and the paging decision is posted back to the
                // main thread through the list view.
                Thread {
                    val result = data.result as Array<SyncStockTakingItem>?
                    // 在远程获取盘点记录后保存在本地
                    stockTakingItemRepository.saveItems(result)
                    // Requires a non-null result on success.
                    val pageData = result!!.size
                    System.gc()
                    findViewById<ListView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.lv).post {
                        // A full page means more rows may remain at the next offset.
                        if (pageData == pageSize) {
                            offset += pageSize
                            summaryTakingDataAsItems(plan.uid)
                        } else {
                            // 所有的盘点记录已经缓存到本地后
                            offset = 0
                            // 查询所有新增加的商品
                            loadProductsAfterPlanCreate(plan.uid)
                        }
                    }
                }.start()
            } else {
                // A failed page ends the screen instead of continuing with partial data.
                dismissLoading()
                showToast(data.allErrorMessage)
                exitActivity()
            }
        } else if (tag == logTag + "queryProductAddAfterPlanCreate") {
            if (data.isSuccess) {
                Thread {
                    val result = data.result as Array<SdkProduct>?
                    // 把新增的商品信息添加到本地临时库中
                    tempProductRepository.saveProducts(result)
                    val pageData = result!!.size
                    System.gc()
                    findViewById<ListView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.lv).post {
                        // Same paging rule as the taking-item load.
                        if (pageData == pageSize) {
                            offset += pageSize
                            // 查询所有新增加的商品
                            loadProductsAfterPlanCreate(plan.uid)
                        } else {
                            dismissLoading()
                            // Built only after both loads are stored locally.
                            summaryData = PlanDataFactory.buildSummaryData(plan)
                            // Only indices 1 to 5 are passed; index 0 is not used here.
                            findViewById<ListView>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.lv).adapter = SummaryAdapter(
                                this, isGrouped,
                                summaryData[1], summaryData[2], summaryData[3],
                                summaryData[4], summaryData[5]
                            )
                        }
                    }
                }.start()
            } else {
                // A failure here also closes the screen, discarding the partly filled temp table's
                // use.
                dismissLoading()
                showToast(data.allErrorMessage)
                exitActivity()
            }
        }
    }

    companion object {}
}
