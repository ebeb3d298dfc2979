/*
 * Confirms and creates a stocktaking plan for one store area passed in the intent, along with the
 * plan name, type and datetime. The area is shown in a list whose row displays a count from
 * AreaCountRepository. The name row opens a name editor, whose result (request 185) replaces
 * planName. The create button builds one plan scope per area under a fresh uid, passes them to
 * StockTakingManager.createPlan, and finishes with RESULT_OK. Views are looked up through
 * findCachedView, which keeps each view it finds in viewCache.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.ui.ActivityNavigator
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import app.stocktaking.StockTakingManager
import deadline.statebutton.StateButton
import me.grantland.widget.AutofitTextView
import area.AreaCountRepository
import app.ids.ViewIds

class AreaCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {

    private lateinit var storeAreas: List<SyncProductAreaRule>
    private lateinit var planName: String
    /**
     * -9997 is also the fallback when the intent has no planType extra, so a missing extra takes
     * the store-area-check branch.
     */
    private var planType = -9997
    private var datetime: String? = null
    /**
     * Filled lazily by findCachedView; each id is looked up with findViewById at most once while
     * the lookup succeeds.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_project_create_confirm)
        ButterKnife.bind(this)
        registerBus()

        // The PLAN_NAME extra is required; if it is missing, this line throws.
        planName = intent.getStringExtra("PLAN_NAME")!!
        // The single area is wrapped in a list, because both the adapter and createPlan iterate
        // storeAreas.
        storeAreas = arrayListOf(intent.getSerializableExtra("area") as SyncProductAreaRule)
        planType = intent.getIntExtra("planType", -9997)
        datetime = intent.getStringExtra("datetime")

        (findCachedView(ViewIds.lv) as ListView).adapter = AreaAdapter()

        (findCachedView(ViewIds.title_tv) as AutofitTextView).setText(R.string.confirm_create)

        (findCachedView(ViewIds.project_name_tv) as TextView).text = planName

        // -9997 is the store area check, anything else a stall area check
        if (planType == -9997) {
            (findCachedView(ViewIds.project_name_title_tv) as TextView).setText(R.string.store_area_check_name)
        } else {
            (findCachedView(ViewIds.project_name_title_tv) as TextView).setText(R.string.stall_area_check_name)
        }

        (findCachedView(ViewIds.name_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.mdf_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.create_btn) as StateButton).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Rapid repeat taps are ignored. Since each create click gets a new uid, a double tap
        // would otherwise create two plans.
        if (ClickUtil.isFastClick()) {
            return
        }

        when (view.id) {
            R.id.name_ll -> showNameEditor()
            // A fresh uid is drawn on each click. It serves as the plan uid and as every scope's
            // stockTakingPlanUid.
            R.id.create_btn -> createPlan(NumberUtil2.nextUid())
            R.id.mdf_tv -> exitActivity()
        }
    }

    private fun createPlan(uid: Long) {
        // Capacity matches the area count, because exactly one scope is added per area.
        val scopes = ArrayList<SyncStockTakingPlanScope>(storeAreas.size)
        storeAreas.forEach { syncProductAreaRule ->
            val scope = SyncStockTakingPlanScope()
            scope.stockTakingPlanUid = uid
            // Every scope gets type 3 and is keyed by its area's uid.
            scope.scopeType = 3
            scope.entityKey = syncProductAreaRule.uid
            scopes.add(scope)
        }

        StockTakingManager.createPlan(uid, planName, planType, scopes, datetime)

        // RESULT_OK tells the caller that createPlan has already been called.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showNameEditor() {
        ActivityNavigator.startPlanNameEdit(this, planType, planName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 185: plan name edited
        if (requestCode == 185) {
            if (resultCode == Activity.RESULT_OK) {
                // The edited name replaces planName, so a later create uses it.
                planName = data!!.getStringExtra("PLAN_NAME")!!
                (findCachedView(ViewIds.project_name_tv) as TextView).text = planName
            }
        } else {
            // The base class only sees request codes other than 185.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns null when no view has the id. A null is not cached, so later calls try findViewById
     * again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    inner class AreaAdapter : BaseAdapter() {

        private val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return storeAreas.size
        }

        override fun getItem(position: Int): Any {
            return storeAreas[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)
            // A holder is made once per inflated row and kept in its tag; recycled rows reuse it.
            var holder = view.tag as? ViewHolder ?: ViewHolder(view).also { view.tag = it }

            val syncProductAreaRule = storeAreas[position]
            // The holder is rebound only when it shows no area or a different one, so the count
            // lookup is skipped when a recycled row already shows this area.
            if (holder.areaRule == null || holder.areaRule != syncProductAreaRule) {
                holder.bind(syncProductAreaRule)
            }
            return view
        }

        inner class ViewHolder(private val view: View) {
            var areaRule: SyncProductAreaRule? = null

            fun bind(areaRule: SyncProductAreaRule) {
                this.areaRule = areaRule
                view.findViewById<TextView>(ViewIds.name_tv).text = this.areaRule!!.name

                // The count is read at bind time for the area's uid and shown as plain text.
                val h = AreaCountRepository.countByArea(areaRule.uid)
                view.findViewById<TextView>(ViewIds.qty_tv).text = "$h"
            }
        }
    }

    companion object
}
