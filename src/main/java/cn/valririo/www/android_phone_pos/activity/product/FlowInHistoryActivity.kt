/*
 * Lists stock flow records for a chosen date range, loading them from the queryStockFlowPages
 * endpoint 20 at a time into a RecyclerView. Loading starts on first window focus and again
 * whenever the date range picker returns a new range; both paths go through reload, which resets
 * paging before calling fetchPage. The response listener appends each page to details, the same
 * list the adapter draws from, re-sorts it newest first and tells the adapter whether more pages
 * may follow. Scrolling to the footer calls fetchPage again with the advanced offset, and tapping
 * a row opens its detail screen.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityNavigator
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityFlowInHistoryBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterStockFlowBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkStockFlowDetail
import java.math.BigDecimal
import java.util.Collections

class FlowInHistoryActivity : BaseActivity() {
    private lateinit var binding: ActivityFlowInHistoryBinding
    private lateinit var flowAdapter: StockFlowAdapter

    /**
     * Shared with flowAdapter as its data list, so clearing or appending here followed by
     * notifyDataSetChanged is what changes the rows on screen.
     */
    private val details = ArrayList<SdkStockFlowDetail>()
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Sent as startOfSet; it moves forward by pageSize only after a full page arrives, so a short
     * page leaves it unchanged.
     */
    private var pageOffset = 0
    private val pageSize = 20
    /**
     * Tells an empty first page, which shows the empty view, apart from an empty later page, which
     * only ends the footer.
     */
    private var firstLoad = true
    private var page = 1
    /**
     * Generation counter for the date range; each reload increments it and each request keeps the
     * value it started with, so responses from an earlier range can be recognised and ignored.
     */
    private var range = 0

    /**
     * Restarts from the first page, e.g. after three full pages pageOffset goes from 60 back to 0
     * and the old rows are cleared before the new request.
     */
    private fun reload() {
        pageOffset = 0
        firstLoad = true
        range++
        details.clear()
        fetchPage()
    }

    private fun showDateRange() {
        // Dates are kept as yyyy-MM-dd, so a midnight time is appended to give formatDateTime a
        // full date-time to parse before it is reformatted with slashes.
        binding.dateTv.setText("${DateUtil.formatDateTime("$startDate 00:00:00", "yyyy/MM/dd")} ~ ${DateUtil.formatDateTime("$endDate 00:00:00", "yyyy/MM/dd")}")
    }

    private fun fetchPage() {
        val url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/stockFlow/queryStockFlowPages")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["startOfSet"] = pageOffset
        params["defaultPageSize"] = pageSize
        // Start and end times cover whole days: midnight of startDate through 23:59:59 of endDate.
        params["startTime"] = "$startDate 00:00:00"
        params["excludeEndTime"] = "$endDate 23:59:59"

        val request = ApiRequest<Array<SdkStockFlowDetail>>(url, params, Array<SdkStockFlowDetail>::class.java, "pos/v1/stockFlow/queryStockFlowPages")
        ManagerApp.getRequestQueue().add(request)
        // Captured before the listener runs so the listener can compare it with range when the
        // response arrives.
        val queriedRange = range
        request.setListener { data ->
            // A late page of an earlier date range is dropped.
            if (queriedRange != range) {
                return@setListener
            }
            if (data.isSuccess) {
                val response = data.result as Array<SdkStockFlowDetail>
                val responseList = response.toList()
                if (ListUtils.isNotEmpty(responseList)) {
                    binding.emptyView.setVisibility(View.GONE)
                    binding.recyclerView.setVisibility(View.VISIBLE)
                    // A full page means more rows may exist: 20 rows move the offset from 0 to 20
                    // and keep load-more open, while 7 rows end it. When the total is an exact
                    // multiple of 20, the next request comes back empty and is ended in the branch
                    // below.
                    if (responseList.size == pageSize) {
                        pageOffset += pageSize
                        details.addAll(responseList)
                        // The whole list, not just the new page, is re-sorted by createdDateTime
                        // in descending order, so rows from different pages stay interleaved by
                        // time.
                        Collections.sort(details) { detail, detail1 -> DateUtil.dateTimeToMillis(detail1.createdDateTime).compareTo(DateUtil.dateTimeToMillis(detail.createdDateTime)) }
                        flowAdapter.notifyDataSetChanged()
                        flowAdapter.loadMoreSuccess()
                    } else {
                        details.addAll(responseList)
                        Collections.sort(details) { detail, detail1 -> DateUtil.dateTimeToMillis(detail1.createdDateTime).compareTo(DateUtil.dateTimeToMillis(detail.createdDateTime)) }
                        flowAdapter.notifyDataSetChanged()
                        flowAdapter.loadMoreEnd()
                    }
                } else if (!firstLoad) {
                    flowAdapter.loadMoreEnd()
                } else {
                    flowAdapter.notifyDataSetChanged()
                    binding.emptyView.setVisibility(View.VISIBLE)
                    binding.recyclerView.setVisibility(View.GONE)
                }
                if (firstLoad) {
                    firstLoad = false
                }
            } else {
                // No VolleyError means the server answered with an error, so its message is shown;
                // otherwise a generic network warning is shown.
                flowAdapter.loadMoreFail()
                if (data.getVolleyError() == null) {
                    showToast(data.getAllErrorMessage())
                } else {
                    showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.net_error_warning)
                }
            }
        }.setErrorListener { e -> showToast(ApiRespondData.getVolleyErrorString(e)) }
    }

    /**
     * The first request is sent once the window first gains focus, not in onCreate.
     */
    override fun onFirstWindowFocus(): Boolean {
        reload()
        return super.onFirstWindowFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFlowInHistoryBinding.inflate(getLayoutInflater(), null, false)
        setContentView(binding.root)
        initDefaultDates()
        setupViews()
    }

    private fun initDefaultDates() {
        // Default range runs from the first day of the current month through today, both as
        // yyyy-MM-dd.
        startDate = "${DateUtil.formatMillis(System.currentTimeMillis(), "yyyy-MM")}-01"
        endDate = DateUtil.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
    }

    private fun setupViews() {
        showDateRange()

        flowAdapter = StockFlowAdapter(details, binding.recyclerView)
        flowAdapter.setShowFooter(true)
        flowAdapter.setFooterType(1)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        binding.recyclerView.setAdapter(flowAdapter)

        binding.emptyView.setEmptyText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.no_stock_flow_list))
        binding.emptyView.setEmptyTextSize(20f)

        // The whole record is passed under the "product" extra to FlowInHistoryDetailActivity.
        flowAdapter.setOnItemClickListener { position ->
            val detail = details[position]
            val intent = Intent(this, FlowInHistoryDetailActivity::class.java)
            intent.putExtra("product", detail)
            startActivity(intent)
        }

        // Marks the footer as loading, then requests the page at the current pageOffset within the
        // same range generation.
        flowAdapter.setOnLoadMoreListener {
            flowAdapter.loadMoreStart()
            fetchPage()
        }

        binding.dateLl.setOnClickListener {
            // The chosen range comes back through onActivityResult.
            ActivityNavigator.toDateRangeSelect(this, startDate, endDate)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 313 that carries data replaces both dates, refreshes
        // the header and reloads from the first page.
        if (requestCode == 313 && resultCode == Activity.RESULT_OK && data != null) {
            startDate = data.getStringExtra("startDate")
            endDate = data.getStringExtra("endDate")
            showDateRange()
            reload()
        }
    }

    /**
     * Uses a single view type; every row is bound through ViewHolder.bindItem by its position in
     * the shared list.
     */
    inner class StockFlowAdapter(dataList: List<SdkStockFlowDetail>, recyclerView: RecyclerView) :
        cn.valririo.www.view.BaseRecyclerViewAdapter<SdkStockFlowDetail>(dataList, recyclerView) {

        override fun getViewType(i: Int): Int {
            return 1
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, i: Int) {
            if (holder is ViewHolder) {
                holder.bindItem(i)
            }
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@FlowInHistoryActivity)
                .inflate(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.adapter_stock_flow, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindItem(position: Int) {
                val itemBinding = AdapterStockFlowBinding.bind(itemView)
                val detail = mDataList[position]!!
                itemBinding.orderNoTv.setText(detail.orderNumber ?: "")
                itemBinding.companyTv.setText("${detail.operatorUserCompany} → ${detail.toUserCompany}")
                val itemCount: String
                // Sums updateStock over all items, e.g. items of 2 and 3.5 give a count of 2 and a
                // total of 5.5, formatted with up to 3 decimals; a record with no items shows 0
                // and "0".
                if (detail.getItems().isNotEmpty()) {
                    var totalQty = BigDecimal.ZERO
                    for (item in detail.getItems()) {
                        totalQty = totalQty.add(item.updateStock)
                    }
                    itemCount = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_detail_total_cnt, detail.getItems().size, NumberUtil2.formatQty(totalQty, "0", 3, true))
                } else {
                    itemCount = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_detail_total_cnt, 0, "0")
                }
                itemBinding.infoTv.setText("${detail.createdDateTime}  $itemCount")

                // The remark row is hidden when remarks is null or empty.
                itemBinding.remarkLl.setVisibility(if (TextUtils.isEmpty(detail.remarks)) View.GONE else View.VISIBLE)
                itemBinding.remarkTv.setText(detail.remarks)

                // Maps confirmed values 0 to 3 to four fixed labels, with selected set for 1 and 3
                // and cleared for 0 and 2; any other value, including null, sets neither text nor
                // selection.
                val confirmed = detail.confirmed
                if (confirmed == null || confirmed != 0) {
                    if (confirmed == null || confirmed != 1) {
                        if (confirmed == null || confirmed != 2) {
                            if (confirmed != null && confirmed == 3) {
                                itemBinding.stateTv.setSelected(true)
                                itemBinding.stateTv.setText("被拒绝")
                            }
                        } else {
                            itemBinding.stateTv.setSelected(false)
                            itemBinding.stateTv.setText("已拒绝")
                        }
                    } else {
                        itemBinding.stateTv.setSelected(true)
                        itemBinding.stateTv.setText("已确认")
                    }
                } else {
                    itemBinding.stateTv.setSelected(false)
                    itemBinding.stateTv.setText("未确认")
                }

                // Copies this record's remarks as plain text labelled "flowRemark" and confirms
                // with a toast.
                itemBinding.copyBtn.setOnClickListener {
                    val clipboard = getSystemService("clipboard") as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("flowRemark", detail.remarks))
                    ManagerApp.getInstance().showToast(cn.valririo.www.android_phone_pos.warehouseJob.R.string.remark_copy_success)
                }
            }
        }
    }
}
