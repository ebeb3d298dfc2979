/*
 * Shows the area rules as a single-choice list and, once one is picked, either returns it to the
 * calling screen or opens the next screen with it. On the first window focus, the area data is
 * reused if it was synced less than 300000 ms ago; otherwise both caches are cleared and a sync is
 * requested. The list is then built only when a ProgressEvent reports 100, and a negative progress
 * closes the screen. The selected rule is shared by the item click handler, the adapter's
 * highlight and the info text, and it is re-rendered through updateSelectionInfo.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.ProgressEvent
import config.SaleDataHolder
import api.ApiRequest
import app.ui.ActivityNavigator
import com.squareup.otto.Subscribe
import area.AreaCountRepository
import area.AreaRuleManager
import app.ids.ViewIds

class AreaSelectActivity : BaseActivity(),View.OnClickListener{
    /**
     * Keyed by view id; only views that were found are stored, so an id missing from the layout is
     * searched again on every call.
     */
    val viewCache: MutableMap<Int, View> = HashMap()

    // Looks up a view by id once and keeps it for later calls
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }
    /**
     * Set only by initAreaList, so the adapter and the item click handler throw if they run before
     * the first list load.
     */
    private lateinit var showStoreAreas: List<SyncProductAreaRule>

    private lateinit var storeAreaAdapter: StoreAreaAdapter
    /**
     * Holds at most one rule and stays null until a row that passes the click check is tapped;
     * rows compare against it with equals to decide the highlight.
     */
    private var selectedRule: SyncProductAreaRule? = null
    private var datetime: String? = null
    private var planName: String? = null

    private fun initAreaList() {
        // Plan types -9997 and -9990 load through queryAreaRules(0), and every other type uses the
        // filter kept in SaleDataHolder; because the intent fallback is -9997, a missing extra
        // takes the first branch.
        showStoreAreas = when(planType){
            -9997, -9990->{
                AreaRuleManager.instance.queryAreaRules(0)
            }
            else->{
                AreaRuleManager.instance.loadAreaRulesBy(SaleDataHolder.getAreaRuleFilter())
            }
        }
        // A fresh adapter is attached on each load, and the info text is reset to 0 products, but
        // selectedRule is not cleared here.
        storeAreaAdapter = StoreAreaAdapter()

        (this.getCachedView(ViewIds.lv) as ListView).adapter = storeAreaAdapter
        (this.getCachedView(ViewIds.info_tv) as TextView).text= getString(R.string.store_area_check_select_info, 0)
    }

    inner class StoreAreaAdapter : BaseAdapter() {
        private val inflater: LayoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_store_area_check_select, parent, false)
            // A recycled row keeps the holder stored in its tag; only a newly inflated row gets a
            // new holder.
            view.tag = (view.tag as? AreaViewHolder) ?: AreaViewHolder(view)
            (view.tag as AreaViewHolder).bind(showStoreAreas[position])
            return view
        }

        override fun getItem(position: Int): Any = showStoreAreas[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getCount(): Int = showStoreAreas.size

        inner class AreaViewHolder(private val rootView: View) {
            init {
                ButterKnife.bind(this, rootView)
            }

            internal lateinit var bindArea: SyncProductAreaRule

            fun bind(productBrand: SyncProductAreaRule) {
                this.bindArea = productBrand

                rootView.findViewById<TextView>(ViewIds.name_tv).text = bindArea.name

                // The count is queried again every time a row is bound, for example on each
                // scroll, rather than being cached in the holder.
                val checkedCnt = AreaCountRepository.countByArea(bindArea.uid)
                rootView.findViewById<TextView>(ViewIds.cnt_tv).text =
                    checkedCnt.toString()

                rootView.findViewById<ImageView>(ViewIds.check_iv).isEnabled = true

                // Both branches set the typeface because a recycled row may still carry the bold
                // style from the rule it showed before.
                rootView.isActivated = (this.bindArea == selectedRule)
                if (rootView.isActivated) {
                    rootView.findViewById<TextView>(ViewIds.name_tv).setTypeface(Typeface.DEFAULT_BOLD)
                    rootView.findViewById<TextView>(ViewIds.cnt_tv).setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    rootView.findViewById<TextView>(ViewIds.name_tv).setTypeface(Typeface.DEFAULT)
                    rootView.findViewById<TextView>(ViewIds.cnt_tv).setTypeface(Typeface.DEFAULT)
                }

            }
        }
    }

    /**
     * The default matches the fallback used when the extra is read in onCreate and in onClick.
     */
    private var planType: Int = -9997

    /**
     * Shows the product count of the single selected rule, or 0 when none is selected, and then
     * rebinds every row so the highlight moves to the new selection.
     */
    private fun updateSelectionInfo() {
        var totalProductCount = 0
        if (selectedRule != null) {
            val checkedCnt = AreaCountRepository.countByArea(selectedRule!!.uid)
            totalProductCount = checkedCnt.toInt()
        }
        (this.getCachedView(ViewIds.info_tv) as TextView).text =
            getString(R.string.store_area_check_select_info, totalProductCount)

        storeAreaAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
           // When the screen started with request code 283 reports success, this screen also
           // finishes with RESULT_OK, so the result passes back up the chain.
           283 -> if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.create_btn -> {
                if (selectedRule == null) {
                    // With no selection the screen only shows a toast, and the message depends on
                    // whether planType is -9990.
                    showToastById(if(planType == -9990) R.string.select_stall_mouth else R.string.choose_brand_first)

                    return
                }
                // For plan type -9990 the selected rule and plan name go back to the caller as
                // result extras instead of opening the check screen.
                if(planType == -9990){
                    val resultIntent = Intent()
                    resultIntent.putExtra("REQUEST_DATA", selectedRule)
                    resultIntent.putExtra("REQUEST_TITLE", planName)

                    setResult(RESULT_OK, resultIntent)
                    finish()
                    return
                }
                ActivityNavigator.goStoreAreaCheck(
                    this,
                    selectedRule,
                    intent.getStringExtra("PLAN_NAME"),
                    intent.getIntExtra("planType", -9997),
                    datetime
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_area_select)

        registerBus()

        // The extras are read before the title logic; when planType is -9991 and a plan name is
        // present, the plan name wins because it is applied last.
        planType = intent.getIntExtra("planType", -9997)
        datetime = intent.getStringExtra("datetime")
        planName = intent.getStringExtra("PLAN_NAME")

        if(planType == -9991){
            (this.getCachedView(ViewIds.title_tv) as AppCompatTextView).setText(R.string.stall_area_choose_title)
        }

        if(planName !=null){
            (this.getCachedView(ViewIds.title_tv) as AppCompatTextView).text = planName
        }


        (this.getCachedView(ViewIds.lv) as ListView).setOnItemClickListener { parent, view, position, id ->
            val checkedCnt = AreaCountRepository.countByArea(showStoreAreas[position].uid)
            // A row becomes selected only if its area has counted products or the plan name equals
            // that resource string; otherwise the toast shows and the previous selection stays.
            if (checkedCnt > 0 || planName?.equals(getString(R.string.select_in_support_product_area)) == true) {
                selectedRule = showStoreAreas[position]
                updateSelectionInfo()
            } else {
                showToastById(R.string.store_area_has_no_product)
            }
        }

        (this.getCachedView(ViewIds.create_btn) as Button).setOnClickListener(this)

        (this.getCachedView(ViewIds.right_iv) as ImageView).setOnClickListener(this)
    }

    @Subscribe
    fun onProgressEvent(event: ProgressEvent) {
        // The UI work is posted to the main thread. Progress values from 0 to 99 do nothing, and
        // 100 builds the list.
        runOnUiThread {
            if (event.progress > -1) {
                if (event.progress == 100) {
                    dismissLoading()
                    initAreaList()
                }
            } else {
                dismissLoading()
                // Resetting the sync time to 0 forces a full reload the next time this screen
                // gains focus.
                SaleDataHolder.areaDataSyncTime = 0L
                showToastById(R.string.data_error)
                exitActivity()
            }
        }
    }

    override fun onFirstWindowFocus(): Boolean {
        // For example, after a sync at time t, focus at t+200000 reuses the caches, while focus at
        // t+400000 clears them and syncs again.
        val ts = System.currentTimeMillis()
        // Area data older than five minutes is reloaded, otherwise the cached data is shown
        if(ts - SaleDataHolder.areaDataSyncTime > 300000L) {
            showLoading()

            AreaRuleManager.instance.clear()
            AreaCountRepository.instance.clear()

            // The list is not built here; it waits for the ProgressEvent with progress 100 that
            // the sync triggers.
            ApiRequest.requestSync()

            // The time is recorded when the request is sent, not when it completes; the failure
            // path in onProgressEvent sets it back to 0.
            SaleDataHolder.areaDataSyncTime = ts
        }else{
            initAreaList()
        }


        return super.onFirstWindowFocus()
    }

    companion object
}
