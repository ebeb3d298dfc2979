/*
 * Shows a confirmation screen for a category stock-taking plan, listing the categories that the
 * launching code put into the shared companion list along with their counts. Tapping create reads
 * the product uids for those categories, makes a new uid, fetches stock for those products and
 * saves it locally on a worker thread. It then builds the plan with one scope per category and
 * closes with RESULT_OK. The plan name can be changed on another screen, and the new name comes
 * back through onActivityResult. onDestroy empties and releases the shared list.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import butterknife.ButterKnife

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCategoryOption

import deadline.statebutton.StateButton

import kotlin.concurrent.thread

import api.ApiRequest
import app.repo.ProductDao
import app.repo.ProductStockDb
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import me.grantland.widget.AutofitTextView
import log.Logger

class CtgCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {
    companion object {

        /**
         * Must be filled before this activity starts. onCreate exits when it is null, and the
         * adapter and create click dereference it with !!, so it has to stay set for the life of
         * the activity.
         */
        var hasProductCtgs: ArrayList<SdkCategoryOption>? = null

        // 拉取商品库存并保存到本地，完成后回调 afterRemember
        fun requestProductStocks(
            activity: BaseActivity,
            createUID: Long,
            productUids: ArrayList<Long>,
            afterRemember: (Long) -> Unit
        ) {
            // On success, the save and afterRemember run on a new background thread, so
            // afterRemember is not called on the UI thread.
            ApiRequest.productStockRequest(createUID, productUids).setListener { data ->
                if (data.isSuccess) {
                    Logger.info("category productStocks.size = ${data.result?.size}")
                    thread {
                        // Brackets the whole save in one transaction.
                        ProductStockDb.beginTransaction()
                        ProductStockDb.saveProductStocks(data.result ?: emptyArray(), createUID)
                        ProductStockDb.endTransaction()

                        // Posted through AsyncTaskRunner because this code runs inside the worker
                        // thread.
                        AsyncTaskRunner.post {
                            activity.dismissLoading()
                        }

                        // The same createUID that keyed the saved stock is passed on, so the plan
                        // and its stock rows share one uid.
                        afterRemember(createUID)
                    }
                } else {
                    AsyncTaskRunner.post {
                        activity.dismissLoading()
                    }
                    activity.showToast(data.allErrorMessage)
                }
            }.setErrorListener {
                activity.dismissLoading()
                activity.showToastById(R.string.net_error_warning)
            }

            // Loading is shown once the listeners are attached, and each outcome path (success,
            // failure, error) dismisses it.
            activity.showLoading()
        }

    }

    private lateinit var planName: String

    /**
     * Uses the same -9999 default as the getIntExtra call in onCreate, so it stays -9999 when the
     * "planType" extra is missing.
     */
    private var addTag = -9999

    /**
     * A copy taken at click time, so createProject uses the categories as they were then, even if
     * the shared list is cleared later.
     */
    private var confirmedCtgs: ArrayList<SdkCategoryOption>? = null

    /**
     * Called from the stock-saving worker thread. It builds one scope per confirmed category, with
     * entityKey taken from categoryUid.
     */
    private fun createProject(createUID: Long) {

        val scopes = confirmedCtgs!!.map {
            SyncStockTakingPlanScope().apply {
                stockTakingPlanUid = createUID
                scopeType = 1
                entityKey = it.categoryUid.toLong()
            }
        }

        StockTakingManager.createPlanNow(createUID, planName, addTag, scopes)

        // Publishes the confirmed categories to StockTakingManager once the plan has been created.
        StockTakingManager.categoryOptions = confirmedCtgs

        // 保存成功后关闭本界面
        runOnUiThread {
            // Wrapped in runOnUiThread because this method is reached from a background thread.
            this@CtgCheckCreateConfirmActivity.setResult(Activity.RESULT_OK)
            this@CtgCheckCreateConfirmActivity.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 185 is handled here, and all other codes go to super. A cancelled edit
        // keeps the current name.
        if (requestCode == 185) {
            if (resultCode == Activity.RESULT_OK) {
                // 从修改计划名返回，显示新计划名称，并设置新的计划名
                planName = data!!.getStringExtra("PLAN_NAME")!!
                findViewById<TextView>(R.id.project_name_tv).text = planName
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(view: View) {
        // Skips rapid repeat taps, so one create press cannot start two stock requests and two
        // plans.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (view.id) {
            R.id.create_btn -> {
                val pUids =
                    ProductDao.getInstance().getCtgCheckProductUids(hasProductCtgs!!.map { it.categoryUid })
                confirmedCtgs = ArrayList(hasProductCtgs!!)
                // The new uid is used both as the stock-save key and as the plan uid, with
                // createProject as the completion step.
                requestProductStocks(this, NumberUtil2.nextUid(), pUids, this::createProject)

            }
            R.id.name_ll -> startPlanNameEdit()
            R.id.mdf_tv -> exitActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_group_project_create_confirm)
        ButterKnife.bind(this)
        registerBus()

        // Leaves at once when no categories were handed over, because the rest of the screen
        // relies on the list.
        if (hasProductCtgs == null) {
            showToastById(R.string.choose_category_error)
            exitActivity()
            return
        }

        addTag = intent.getIntExtra("planType", -9999)
        planName = intent.getStringExtra("PLAN_NAME")!!

        // The adapter reads the shared static list directly rather than a copy.
        findViewById<ListView>(R.id.lv).adapter = CouponMerger()
        findViewById<AutofitTextView>(R.id.title_tv).setText(R.string.confirm_create)
        findViewById<TextView>(R.id.project_name_tv).text = planName
        findViewById<TextView>(R.id.project_name_title_tv).setText(R.string.ctg_check_name)

        findViewById<LinearLayout>(R.id.name_ll).setOnClickListener(this)
        findViewById<TextView>(R.id.mdf_tv).setOnClickListener(this)
        findViewById<StateButton>(R.id.create_btn).setOnClickListener(this)

    }

    override fun onDestroy() {
        // Empties the shared list object itself; confirmedCtgs is a separate copy and keeps its
        // items.
        hasProductCtgs?.clear()
        hasProductCtgs = null
        super.onDestroy()
    }

    private fun startPlanNameEdit() {
        ActivityNavigator.startPlanNameEdit(this, addTag, planName)
    }

    /**
     * Adapter over hasProductCtgs, where the item id is just the row position.
     */
    inner class CouponMerger : BaseAdapter() {

        private val inflater: LayoutInflater

        init {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return hasProductCtgs!!.size
        }

        override fun getItem(position: Int): Any {
            return hasProductCtgs!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)
            // Reuses the holder stored in the view tag and creates and tags one only for newly
            // inflated rows.
            val holder = view.tag as? ViewHolder ?: ViewHolder(view).also { view.tag = it }
            val option = hasProductCtgs!![position]
            // Rebinds only when the recycled row shows a different option, compared with equals.
            if (holder.boundOption() == null || holder.boundOption() != option) {
                holder.bind(option)
            }
            return view
        }

        inner class ViewHolder(private val containerView: View) {

            private var categoryOption: SdkCategoryOption? = null

            fun bind(categoryOption: SdkCategoryOption) {
                this.categoryOption = categoryOption
                with(containerView) {
                    findViewById<TextView>(R.id.name_tv).text = this@ViewHolder.categoryOption!!.geteShopDisplayName()
                    // Categories with no entry in categoryCounts show 0.
                    val qty = StockTakingManager.categoryCounts[categoryOption.categoryUid] ?: 0L
                    findViewById<TextView>(R.id.qty_tv).text = qty.toString()
                }
            }

            fun boundOption(): SdkCategoryOption? { return categoryOption }
        }
    }
}
