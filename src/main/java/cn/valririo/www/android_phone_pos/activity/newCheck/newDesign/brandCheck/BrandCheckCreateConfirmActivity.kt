/*
 * Shows the brands picked on the previous screen with the plan name, lets the user rename the
 * plan, and creates a brand stock-taking plan. onCreate reads the name and brand list from the
 * launching Intent. The adapter, the rename result handler and createProject all share those two
 * fields. Pressing create turns the brand uids into product uids through ProductDao and passes
 * them, with a fresh plan uid, to CtgCheckCreateConfirmActivity.requestProductStocks. That call
 * gets createProject as its callback, which builds one scope per brand, creates the plan and
 * closes the screen with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import me.grantland.widget.AutofitTextView
import app.repo.ProductDao
import app.ids.ViewIds
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator

/**
 * 品牌盘点 — 任务创建确认 Activity。
 */
class BrandCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set once in onCreate from the "brands" extra; its order fixes the adapter's row positions
     * and the order in which scopes are built.
     */
    private lateinit var productBrands: List<SdkProductBrand>
    /**
     * Starts as the "PLAN_NAME" extra and is replaced when the rename screen returns;
     * createProject uses whatever value is current when it runs.
     */
    private lateinit var planName: String

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_project_create_confirm)
        ButterKnife.bind(this)
        registerBus()

        // Both extras are required: a missing "PLAN_NAME" throws at the !!, and the cast below
        // fails if "brands" is absent.
        planName = intent.getStringExtra("PLAN_NAME")!!
        @Suppress("UNCHECKED_CAST")
        productBrands = intent.getSerializableExtra("brands") as List<SdkProductBrand>

        (findViewById<View>(ViewIds.lv) as ListView).adapter = ConfirmAdapter()
        (findViewById<View>(ViewIds.title_tv) as AutofitTextView).setText(R.string.confirm_create)
        (findViewById<View>(ViewIds.project_name_tv) as TextView).text = planName
        findViewById<TextView>(ViewIds.project_name_title_tv).setText(R.string.brand_check_name)
        // All three clickable views go through onClick, which picks the action by view id.
        findViewById<View>(ViewIds.name_ll).setOnClickListener(this)
        findViewById<View>(ViewIds.mdf_tv).setOnClickListener(this)
        findViewById<View>(ViewIds.create_btn).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for request code 185 update the shown name; any other request code goes to
        // BaseActivity.
        if (requestCode == 185) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK with no data or no name extra throws here; a cancelled edit keeps
                // the previous name.
                planName = data!!.getStringExtra("PLAN_NAME")!!
                (findViewById<View>(ViewIds.project_name_tv) as TextView).text = planName
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(view: View) {
        // Taps that ClickUtil.isFastClick reports as too quick are dropped, so a double tap on
        // create does not start two plan creations.
        if (ClickUtil.isFastClick()) return
        when (view.id) {
            R.id.name_ll -> editPlanName()
            R.id.mdf_tv -> exitActivity()
            R.id.create_btn -> {
                // A new uid is made on each press and travels through requestProductStocks back
                // into createProject as its only argument.
                val planUid = NumberUtil2.nextUid()
                val productDao = ProductDao.getInstance()
                val brandUids = productBrands.map { it.uid }
                val productUids = productDao.getBrandCheckUids(brandUids)
                // createProject is passed as a function reference, so the plan is created only
                // when requestProductStocks calls it back.
                CtgCheckCreateConfirmActivity.requestProductStocks(this, planUid, productUids, ::createProject)
            }
        }
    }

    private fun editPlanName() {
        ActivityNavigator.startPlanNameEdit(this, -9998, planName)
    }

    private fun createProject(planUid: Long) {
        // Example: two selected brands give two scopes, both with this plan uid and each keyed by
        // its own brand uid.
        val scopes = ArrayList<SyncStockTakingPlanScope>(productBrands.size)
        for (brand in productBrands) {
            val scope = SyncStockTakingPlanScope()
            scope.stockTakingPlanUid = planUid
            // 3: brand scope, the entity key is the brand uid
            scope.scopeType = 3
            scope.entityKey = brand.uid
            scopes.add(scope)
        }

        StockTakingManager.createPlanNow(planUid, planName, -9998, scopes)

        // setResult and finish are posted to the UI thread, so the callback can safely reach this
        // method from another thread.
        runOnUiThread {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    inner class ConfirmAdapter : BaseAdapter() {
        private val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)
            // A recycled row reuses the holder kept in its tag instead of building a new one.
            var holder = view.tag as? ConfirmViewHolder
            if (holder == null) {
                holder = ConfirmViewHolder(view)
                view.tag = holder
            }
            val brand = productBrands[position]
            // Rebinds only when the recycled row holds a different brand by equals; a row already
            // showing this brand keeps its current text.
            if (holder.brand == null || holder.brand != brand) {
                holder.bind(brand)
            }
            return view
        }

        override fun getCount(): Int = productBrands.size

        override fun getItem(position: Int): Any = productBrands[position]

        override fun getItemId(position: Int): Long = position.toLong()

        inner class ConfirmViewHolder(private val itemView: View) {
            var brand: SdkProductBrand? = null
                private set

            fun bind(brand: SdkProductBrand) {
                this.brand = brand
                (itemView.findViewById<TextView>(ViewIds.name_tv)).text = this.brand!!.getName()
                // A brand with no entry in brandCounts shows 0.
                val count = StockTakingManager.brandCounts[brand.getUid()] ?: 0L
                itemView.findViewById<TextView>(ViewIds.qty_tv).text = count.toString()
            }
        }
    }
}
