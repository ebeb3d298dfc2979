/*
 * Shows a confirmation screen for a tag-based stock-taking plan: it reads the plan name and
 * selected product tags from the launching intent, lists each tag with its product count, and lets
 * the user rename the plan or leave. Pressing create looks up the products under those tags and
 * passes them, a fresh uid and createProject as a callback to
 * CtgCheckCreateConfirmActivity.requestProductStocks. createProject then builds one scope per tag,
 * creates the plan and closes with RESULT_OK. planName and productTags are set in onCreate, before
 * the adapter or any click handler reads them.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck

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
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.AppUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductTag
import deadline.statebutton.StateButton
import me.grantland.widget.AutofitTextView
import app.repo.ProductDao
import app.ids.ViewIds
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator

/**
 * 标签盘点创建确认页
 */
class TagCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {

    private lateinit var planName: String
    private lateinit var productTags: List<SdkProductTag>
    /**
     * Holds views found by id; a lookup that returns null is not stored, so it is searched again
     * on the next call.
     */
    val viewCache = mutableMapOf<Int, View>()

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_project_create_confirm)
        ButterKnife.bind(this)
        registerBus()

        // Both extras are required: a missing PLAN_NAME throws here, and "brands" is cast to a tag
        // list without a check.
        planName = intent.getStringExtra("PLAN_NAME")!!
        productTags = intent.getSerializableExtra("brands") as List<SdkProductTag>

        val lv = findCachedView(ViewIds.lv)!! as ListView
        lv.adapter = ProductTagAdapter()

        val titleTv = findCachedView(ViewIds.title_tv)!! as AutofitTextView
        titleTv.setText(R.string.confirm_create)

        val projectNameTv = findCachedView(ViewIds.project_name_tv)!! as TextView
        projectNameTv.text = planName
        val projectNameTitleTv = findCachedView(ViewIds.project_name_title_tv)!! as TextView
        projectNameTitleTv.setText(R.string.tag_check_name)
        val projectNameLl = findCachedView(ViewIds.name_ll)!! as LinearLayout
        projectNameLl.setOnClickListener(this)
        val mdfTv = findCachedView(ViewIds.mdf_tv)!! as TextView
        mdfTv.setOnClickListener(this)

        val createBtn = findCachedView(ViewIds.create_btn)!! as StateButton
        createBtn.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Clicks that AppUtil.isFastClick flags are dropped before any branch runs.
        if (AppUtil.isFastClick()) return
        when (view.id) {
            R.id.mdf_tv -> exitActivity()
            R.id.name_ll -> editPlanName()
            R.id.create_btn -> {
                val uid = NumberUtil2.nextUid()
                val brands = productTags
                val tagUids = brands.map { it.uid }
                // The tag uids become the product list that requestProductStocks works on;
                // createProject is handed over as a function reference and receives the same uid.
                val sdkProducts = ProductDao.getInstance().getTagCheckUids(tagUids)

                CtgCheckCreateConfirmActivity.requestProductStocks(
                    this,
                    uid,
                    sdkProducts,
                    ::createProject
                )

            }

        }
    }

    /**
     * Runs as the callback of requestProductStocks; two tags give two scopes, each with scopeType
     * 3, the tag uid as entityKey and the plan uid as owner.
     */
    private fun createProject(uid: Long) {
        val mItems = productTags
        val scopes = mItems.map { tag ->
            SyncStockTakingPlanScope().apply {
                stockTakingPlanUid = uid
                scopeType = 3
                entityKey = tag.uid
            }
        }
        StockTakingManager.createPlanNow(uid, planName, -9995, scopes)

        // setResult and finish are posted to the UI thread, so the callback can close the screen
        // from whatever thread calls it.
        runOnUiThread {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A RESULT_OK for request 185 must carry PLAN_NAME, else the !! throws; the new name
            // replaces planName and the label, so a later create uses it.
            185 -> {
                if (resultCode == Activity.RESULT_OK) {
                    planName = data!!.getStringExtra("PLAN_NAME")!!
                    val projectNameTv = findCachedView(ViewIds.project_name_tv)!! as TextView
                    projectNameTv.text = planName
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // 编辑方案名称
    private fun editPlanName() {
        // Opens the name editor with the current name and the same -9995 value passed to
        // createPlanNow.
        ActivityNavigator.startPlanNameEdit(
            this,
            -9995,
            planName
        )
    }

    inner class ProductTagAdapter : BaseAdapter() {
        private val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int = productTags.size

        override fun getItem(position: Int): Any = productTags[position]

        /**
         * Row ids are just positions, so they do not follow a tag if the list changes.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)

            // The holder is kept in the row's tag, so a recycled row reuses it instead of making a
            // new one.
            val holder = view.tag as? ViewHolder2 ?: ViewHolder2(view).apply {
                view.tag = this
            }
            val tag = productTags[position]

            // Rebinding happens only when the row shows no tag or a different one, so a count that
            // changes for the same tag stays as first shown.
            if (holder.productTag == null || holder.productTag != tag) {
                holder.bind(tag)
            }

            return view
        }

        inner class ViewHolder2(private val itemView: View) {
            var productTag: SdkProductTag? = null
                private set

            fun bind(productTag: SdkProductTag) {
                this.productTag = productTag
                itemView.findViewById<TextView>(ViewIds.name_tv).text =
                    this.productTag!!.name
                // A tag missing from productTagCounts shows 0.
                val c: Long = StockTakingManager.productTagCounts[productTag.uid] ?: 0L
                itemView.findViewById<TextView>(ViewIds.qty_tv).text =
                    c.toString()
            }
        }
    }

    companion object
}
