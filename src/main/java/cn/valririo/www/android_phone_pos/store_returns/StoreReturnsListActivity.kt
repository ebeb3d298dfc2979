/*
 * Lists store return orders for a date range and lets the user narrow them by head-office
 * customer, date range or search text, and open or create orders. loadReturnsOrders queries the
 * syncs and fills their order numbers from the ProductCK table. setReturnsOrders then copies them
 * into allOrders and displayedOrders and builds a fresh adapter over displayedOrders. applyFilter
 * rebuilds displayedOrders from allOrders. Results from the date picker, the multi-select dialog,
 * the scanner and the order screens return through onActivityResult, which reloads or refilters,
 * and bus input events write scanned text into the search box.
 */
package cn.valririo.www.android_phone_pos.store_returns

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import app.navigation.ListActivityLauncher
import app.navigation.StockFlowSyncManager
import app.repo.CheckPlanDao
import app.repo.PurchaseOrderItemHoldDao
import app.ui.ScanLauncher
import app.ui.ActivityNavigator

import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityStoreReturnsListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkSync

import com.squareup.otto.Subscribe

import java.math.BigDecimal

class StoreReturnsListActivity : WarehouseBaseActivity(), View.OnClickListener {

    // region 变量

    private lateinit var binding: ActivityStoreReturnsListBinding
    /**
     * Built only inside setReturnsOrders, so methods that can run before the first load check
     * isInitialized before touching it.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<SdkSync>
    /**
     * startDate and endDate are set in onCreate from intent extras, replaced by date-picker
     * results, and passed straight to the sync query.
     */
    lateinit var startDate: String
    lateinit var endDate: String
    /**
     * The adapter holds this exact list instance, so it is always cleared and refilled in place;
     * assigning a new list would leave the adapter drawing the old one.
     */
    private val displayedOrders = ArrayList<SdkSync>()  // 当前页面显示的列表（搜索/筛选后）
    private val allOrders = ArrayList<SdkSync>()         // 所有订单数据（未筛选的原始数据）
    private var purchaseOrderItems = ArrayList<PurchaseOrderItemHold>()  // 本地采购暂存商品
    var searchKeyword = ""
    private val companyNames = ArrayList<String>()
    /**
     * Replaced as a whole by the multi-select result and matched by exact string against each
     * order's toSdkUser.company.
     */
    private var selectedCompanies = ArrayList<String>()   // 当前筛选选中的总店客户

    // endregion

    // region 数据

    private fun loadReturnsOrders() {
        // 查询日期范围内的门店退货单（类型 12）
        val orders = StockFlowSyncManager.getInstance().queryUnconfirmedSyncs(
            12,
            startDate,
            endDate
        )

        // 填充流水单号（从 ProductCK 表查，用于列表显示）
        for (sync in orders) {
            // The uid is passed as a string argument, and only the first matching ProductCK row
            // supplies the order numbers for the whole sync.
            val products = CheckPlanDao.getInstance().query("syncUid=?", arrayOf(sync.uid.toString() + ""))
            sync.stockFlowOrderNo = products[0].stockFlowOrderNo
            sync.productRequestOrderNumber = products[0].productRequestOrderNumber
        }

        // setReturnsOrders must run first because it creates the adapter that applyFilter and
        // refreshPurchaseHolds check for; applyFilter then reapplies the current keyword and
        // company selection to the new data.
        setReturnsOrders(orders)
        applyFilter()
        refreshPurchaseHolds()
    }

    /**
     * Reloads every held purchase item, with no filter arguments, into purchaseOrderItems, and
     * redraws the list only if the adapter already exists.
     */
    private fun refreshPurchaseHolds() {
        // 刷新本地采购暂存商品
        purchaseOrderItems = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)

        for (order in displayedOrders) {
            for (holdItem in purchaseOrderItems) {
                if (holdItem.purchaseOrderId == order.uid &&
                    (holdItem.quantity.compareTo(BigDecimal.ZERO) != 0 ||
                        holdItem.giftQuantity.compareTo(BigDecimal.ZERO) != 0)
                ) {
                    break
                }
            }
        }
        if (!::adapter.isInitialized) return
        adapter.notifyDataSetChanged()
    }

    /**
     * Always starts by clearing displayedOrders. An empty keyword seeds the candidates with all
     * orders and hides the clear icon, while any other keyword shows the icon.
     */
    fun applyFilter() {
        if (!::adapter.isInitialized) return

        displayedOrders.clear()
        var filteredList: ArrayList<SdkSync> = ArrayList()

        if (TextUtils.isEmpty(searchKeyword)) {
            filteredList.addAll(allOrders)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            for (item in allOrders) {
                if (item.stockFlowOrderNo?.contains(searchKeyword) == true ||
                    item.productRequestOrderNumber?.contains(searchKeyword) == true
                ) {
                    filteredList.add(item)
                }
            }
            binding.clearIv.visibility = View.VISIBLE
        }

        // The label is reset to all stores first and is overwritten only when a company filter is
        // actually applied below.
        binding.filterStoreTv.text = getString(R.string.all_store)

        // 总店筛选（多选）
        if (ListUtil.isNotEmpty(filteredList) && ListUtil.isNotEmpty(selectedCompanies)) {
            // Joins the names with slashes and trims the trailing one, for example ["A","B"] gives
            // "A/B/" and then "A/B"; the selection is non-empty here, so there is always a slash
            // to trim.
            var companyFilterText = ""
            for (company in selectedCompanies) {
                companyFilterText += "$company/"
            }
            companyFilterText = companyFilterText.substring(0, companyFilterText.length - 1)
            binding.filterStoreTv.text = companyFilterText

            val companyFiltered = ArrayList<SdkSync>()
            for (item in filteredList) {
                // Orders whose head-office company is not among the selected names are dropped.
                if (selectedCompanies.contains(item.toSdkUser.company)) {
                    companyFiltered.add(item)
                }
            }
            filteredList = companyFiltered
        }

        displayedOrders.addAll(filteredList)
        // The count reflects the list after filtering, not the total loaded.
        binding.recordCountTv.text = getString(R.string.record_count, displayedOrders.size)
        adapter.notifyDataSetChanged()
    }

    // endregion

    // region 点击事件

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()

            // Emptying the text fires the watcher, which resets searchKeyword and refilters.
            R.id.clear_iv -> binding.orderNumberEt.setText("")

            R.id.filter_store_tv -> {
                // 构建总店客户名称列表（去重）用于多选弹窗
                val companies = HashSet<String>()
                for (order in allOrders) {
                    companies.add(order.toSdkUser.company)
                }
                ListActivityLauncher.startMultiSelectCommon(activeActivity, getString(R.string.select_store), companies.toList(), selectedCompanies)
            }

            R.id.make_date_tv -> ListActivityLauncher.startDatePicker(activeActivity, startDate, endDate)

            R.id.scan_ll -> ScanLauncher.startScan(this, 0)

            R.id.create_ll -> {
                val intent = ActivityNavigator.intentFor(activeActivity, CreateStoreReturnsOrderActivity::class.java)
                // Row clicks use the same request code, so returning from creating or opening an
                // order goes through the same reload branch.
                startActivityForResult(intent, 6667)
            }

            else -> {}
        }
    }

    // endregion

    // region Activity 回调

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreReturnsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        // Missing extras fall back to getFetureDate(0) for both ends, giving a single-day range.
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.fun_store_return_order)
    }

    override fun onFirstWindowFocus(): Boolean {
        binding.makeDateTv.text = getString(R.string.warehouse_request_date, startDate, endDate)

        findViewById<View>(R.id.back_iv).setOnClickListener(this)

        binding.makeDateTv.setOnClickListener(this)
        binding.filterStoreTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.createLl.setOnClickListener(this)

        // Runs once the binding and click listeners are set up; the keyword starts empty and no
        // companies are selected, so the first load is unfiltered.
        loadReturnsOrders()

        binding.orderNumberEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit, including programmatic setText from scans, the clear button and
                // scanner results, ends up here and refilters.
                searchKeyword = s.toString()
                applyFilter()
            }
        })

        return super.onFirstWindowFocus()
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 lock scanning and type 0 unlocks it; any other type leaves the lock
        // unchanged.
        when (event.type) {
            1 -> scanLocked = true
            0 -> scanLocked = false
            2 -> scanLocked = true
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 events that carry data are used, and only while scanning is not throttled;
        // selecting all lets the next typed text replace the scanned value.
        if (event.type == 0 && !isScanThrottled() && event.data != null) {
            binding.orderNumberEt.setText(event.data)
            binding.orderNumberEt.selectAll()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            58 -> {
                if (resultCode == RESULT_OK) {
                    // The scanned qrCode goes into the search box, so the filter runs through the
                    // text watcher.
                    binding.orderNumberEt.setText(data!!.getStringExtra("qrCode"))
                }
            }

            100 -> {
                if (resultCode == RESULT_OK) {
                    // A new range updates the label and reruns the full load, which rebuilds the
                    // adapter.
                    startDate = data?.getStringExtra("startDate")!!
                    endDate = data?.getStringExtra("endDate")!!
                    binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)
                    loadReturnsOrders()
                }
            }

            6661 -> {
                // The title check keeps results from any other multi-select dialog from replacing
                // the store selection.
                if (resultCode == RESULT_OK && data?.getStringExtra("title") == getString(R.string.select_store)) {
                    selectedCompanies = data?.getSerializableExtra("select_data") as ArrayList<String>
                    applyFilter()
                }
            }

            6667 -> {
                // A successful result reloads everything, and any other result refreshes only the
                // held purchase items, keeping the current list.
                if (resultCode == RESULT_OK) {
                    loadReturnsOrders()
                } else {
                    refreshPurchaseHolds()
                }
            }
        }
    }

    // endregion

    companion object

    // region 列表适配器

    fun setReturnsOrders(datas: List<SdkSync>) {
        // Both lists receive the new data, and allOrders keeps the unfiltered copy that later
        // filtering starts from.
        this.displayedOrders.clear()
        this.displayedOrders.addAll(datas)
        this.allOrders.clear()
        this.allOrders.addAll(this.displayedOrders)
        binding.recordCountTv.text = getString(R.string.record_count, this.displayedOrders.size)

        // A new layout manager and adapter are created on every call. The adapter is bound to
        // displayedOrders, so in-place changes from applyFilter show after notifyDataSetChanged.
        binding.orderRv.setLayoutManager(LinearLayoutManager(this))
        adapter = object : CommonRecyclerViewAdapter<SdkSync>(activeActivity, this.displayedOrders, R.layout.adapter_store_returns_list_order) {
            override fun convert(holder: ViewHolder, returnsOrder: SdkSync, position: Int) {
                // Fills the order number at bind time if it is still null, again from the first
                // ProductCK row for the uid.
                if (returnsOrder.stockFlowOrderNo == null) {
                    val products = CheckPlanDao.getInstance().query("syncUid=?", arrayOf(returnsOrder.uid.toString() + ""))
                    returnsOrder.stockFlowOrderNo = products[0].stockFlowOrderNo
                }
                holder.setText(R.id.order_number_tv, returnsOrder.stockFlowOrderNo)
                holder.setText(R.id.flow_order_num_tv, returnsOrder.stockFlowOrderNo)
                holder.setVisible(R.id.order_number_tv, View.VISIBLE)

                // 确认状态
                if (returnsOrder.confirmed == 0) {
                    holder.setTextColorRes(R.id.status_name_tv, R.color.blue)
                    holder.setBackgroundRes(R.id.status_name_tv, R.color.blue_alpha10)
                    holder.setText(R.id.status_name_tv, getString(R.string.wait_receipt))
                } else if (returnsOrder.confirmed.equals(getString(R.string.receipting))) {
                    holder.setTextColorRes(R.id.status_name_tv, R.color.yellow)
                    holder.setBackgroundRes(R.id.status_name_tv, R.color.yellow_alpha10)
                } else {
                    holder.setTextColorRes(R.id.status_name_tv, R.color.green)
                    holder.setBackgroundRes(R.id.status_name_tv, R.color.green_alpha10)
                }

                holder.setText(R.id.big_customers_name_tv, returnsOrder.toSdkUser.company)
                holder.setText(R.id.returns_store_tv, returnsOrder.fromSdkUser.company)
                holder.setText(R.id.warehouse_date_tv, returnsOrder.datetime)
                // Empty or null remarks are shown as "--".
                holder.setText(R.id.remarks_tv, if (TextUtils.isEmpty(returnsOrder.remarks)) "--" else returnsOrder.remarks)

                // All three click targets open StoreReturnsActivity with the order under
                // "returnsOrder" and request code 6667, so returning from any of them reaches the
                // 6667 branch of onActivityResult.
                holder.setOnClickListener(R.id.to_receipt_tv, View.OnClickListener { view: View? ->
                    this@StoreReturnsListActivity.startActivityForResult(
                        Intent(activeActivity, StoreReturnsActivity::class.java)
                            .putExtra("returnsOrder", returnsOrder),
                        6667
                    )
                })

                holder.setOnClickListener(R.id.go_detail, View.OnClickListener { view: View? ->
                    this@StoreReturnsListActivity.startActivityForResult(
                        Intent(activeActivity, StoreReturnsActivity::class.java)
                            .putExtra("returnsOrder", returnsOrder),
                        6667
                    )
                })

                holder.setOnClickListener(R.id.root_ll, View.OnClickListener { view: View? ->
                    this@StoreReturnsListActivity.startActivityForResult(
                        Intent(activeActivity, StoreReturnsActivity::class.java)
                            .putExtra("returnsOrder", returnsOrder),
                        6667
                    )
                })
            }
        }
        binding.orderRv.setAdapter(adapter)
    }

    // endregion
}
