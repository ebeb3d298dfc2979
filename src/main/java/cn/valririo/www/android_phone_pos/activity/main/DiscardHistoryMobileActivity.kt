/*
 * Shows a cashier's discard-inventory history as a paged, infinitely scrolling list filtered by a
 * date range. Pages are fetched from the server with the range and cashier as parameters, filtered
 * by status, enriched from the local product table, then handed to the adapter. The loading2 flag
 * and loadGeneration together make sure only one request is in flight and that late replies from
 * an old range are dropped. The range, the page counters and the list are shared by the scroll
 * listener, the date picker and the result handlers.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import app.repo.ProductDao
import cn.garravan.valririo.sync.entity.SyncDiscardReason
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityDiscardHistoryMobileBinding
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.DiscardHistory
import cn.valririo.www.vo.DiscardHistoryResponse
import cn.valririo.www.vo.DiscardItem
import cn.valririo.www.vo.DiscardUnitDisplayResolver
import com.android.volley.VolleyError
import dialog.DateRangeDialog
import log.Logger
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class DiscardHistoryMobileActivity : BaseActivity() {

    private lateinit var binding: ActivityDiscardHistoryMobileBinding
    private lateinit var adapter: DiscardHistoryMobileAdapter
    /**
     * Page number last reported by the server; the next scroll load asks for this plus one.
     */
    private var currentPage = 0
    private var totalSize = 0
    /**
     * Single-request guard: loadPage returns at once while it is true, and only the result or
     * error handlers clear it.
     */
    private var loading2 = false
    private var discardHistories: MutableList<DiscardHistory> = ArrayList()
    /**
     * Starts at 10 but is overwritten with the page size the server echoes back.
     */
    private var pageSize = 10
    /**
     * Recomputed from each successful reply; the scroll listener stops paging once it is false.
     */
    private var hasMore = true
    private var startDate = Date()
    private var endDate = Date()

    // 添加Handler用于延迟刷新
    private val handler = Handler(Looper.getMainLooper())

    // Responses of requests issued before the last date range change are ignored.
    private var loadGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiscardHistoryMobileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupRecyclerView()

        // The default range runs from this moment one year ago up to now.
        val cal = Calendar.getInstance()
        endDate.time = cal.timeInMillis
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)-1)
        startDate.time = cal.timeInMillis

        binding.startDateTv.text = DateUtil2.format(startDate, "PRIVILEGE")
        binding.endDateTv.text = DateUtil2.format(endDate, "PRIVILEGE")

        binding.dateRangeLl.setOnClickListener { showDateRangePicker() }
        binding.startDateTv.setOnClickListener { showDateRangePicker() }
        binding.endDateTv.setOnClickListener { showDateRangePicker() }

        loadPage(currentPage, true)
    }

    private fun setupRecyclerView() {
        adapter = DiscardHistoryMobileAdapter(this, discardHistories)
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        // 添加滚动监听，实现分页加载
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()

                // Loads the next page once the last visible row is within five rows of the end.
                // Example: 10 items, first visible at 3 and 3 visible gives 6 >= 5, so a load
                // starts. The pastVisiblesItems >= 0 check skips the -1 reported when nothing is
                // laid out.
                if (!loading2 && hasMore) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 5 && pastVisiblesItems >= 0) {
                        loadPage(currentPage + 1, false)
                    }
                }
            }
        })
    }

    private fun showDateRangePicker() {
        DateRangeDialog(this, startDate.time, endDate.time) { start, end ->
            startDate.time = start
            endDate.time = end
            binding.startDateTv.text = DateUtil2.format(startDate, "PRIVILEGE")
            binding.endDateTv.text = DateUtil2.format(endDate, "PRIVILEGE")
            currentPage = 0
            discardHistories.clear()
            // Bumping the generation makes the callbacks of any in-flight request ignore their
            // reply. Clearing loading2 lets the new first-page load start instead of being blocked
            // by that stale request.
            loadGeneration++
            loading2 = false
            loadPage(currentPage, true)
        }.show()
    }

    private fun loadPage(page: Int, refresh: Boolean) {
        if (loading2) return
        loading2 = true

        // A refresh uses the full-screen loading indicator, while appending only switches the
        // adapter into its loading state.
        if (refresh) {
            showLoading()
        } else {
            adapter.setLoadingState(true)
        }

        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/queryDiscardInventoryVoPage")
        val params = HashMap<String, Any>(ApiConfig.commonParams).apply {
            put("currentPage", page)
            put("pageSize", pageSize)
            put("cashierUid", UserSession.getCashierUid())
            // Dates are sent at day granularity, widened to cover the whole first and last day.
            put("startDateTime", DateUtil2.format(startDate, "YMD") + " 00:00:00")
            put("endDateTime", DateUtil2.format(endDate, "YMD") + " 23:59:59")
        }

        val request = ApiRequest<DiscardHistoryResponse>(url, params, DiscardHistoryResponse::class.java, "pos/v1/discardInventory/queryDiscardInventoryVoPage")
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)

        // The generation is captured per request and compared on reply, so only requests issued
        // after the latest range change reach the handlers.
        val generation = loadGeneration
        request.onSuccess { data ->
            if (generation == loadGeneration) handleQueryResult(refresh, data)
        }.onFailure { error ->
            if (generation == loadGeneration) handleQueryError(refresh, error)
        }
    }

    private fun handleQueryResult(refresh: Boolean, apiRespondData: ApiRespondData<DiscardHistoryResponse>) {
        dismissLoading()
        loading2 = false
        adapter.setLoadingState(false)

        if (apiRespondData.isSuccess && apiRespondData.result != null) {
            totalSize = apiRespondData.result.totalSize
            currentPage = apiRespondData.result.currPage
            pageSize = apiRespondData.result.pageSize
            // More pages exist while the rows covered so far are fewer than the total. Example:
            // page 2, size 10, total 25 gives 20 < 25, so hasMore is true.
            hasMore = (currentPage * pageSize) < totalSize
            // Rows with status 2 or -1 are dropped before display.
            val pageData = apiRespondData.result.result.filter { discardHistory: DiscardHistory ->
                discardHistory.status!=2 && discardHistory.status!=-1
            }
            // A page that filters down to nothing would give the scroll listener no new rows to
            // trigger on, so the next page is requested straight away. The same refresh flag is
            // kept so a first load still replaces the list.
            if (pageData.isEmpty() && hasMore) {
                loadPage(currentPage + 1, refresh)
                return
            }

            // Appending copies the current list, adds the new rows and replaces the field with the
            // copy. A refresh starts from an empty list instead.
            val newList: MutableList<DiscardHistory> = if (refresh) mutableListOf() else ArrayList<DiscardHistory>(discardHistories)
            for (discardHistory in pageData) {
                attachProducts(discardHistory)
                newList.add(discardHistory)
            }
            discardHistories = newList

            adapter.updateData(discardHistories, hasMore, refresh)
        } else {
            Logger.error("queryDiscardInventories request error: "+apiRespondData.raw)
            // A server-side failure shows a toast only for refreshes; a failed append is only
            // logged.
            if (refresh) {
                showToast("加载失败，请重试")
            }
        }
    }

    private fun handleQueryError(refresh: Boolean, error: VolleyError?) {
        dismissLoading()
        loading2 = false
        adapter.setLoadingState(false)
        val errorMsg = ApiRespondData.getVolleyErrorString(error)
        showToast("加载失败: $errorMsg")
        Logger.error("queryDiscardInventories request error: "+errorMsg)
        // If the first page of a refresh fails over the network, the screen closes instead of
        // showing an empty list.
        if (refresh) finish()
    }

    /**
     * Unlike the date picker, this keeps loadGeneration and loading2 as they are, so while a load
     * is in flight loadPage returns without a new request.
     */
    private fun reload() {
        currentPage = 0
        discardHistories.clear()
        loadPage(currentPage, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 6666 with RESULT_OK the list reloads at once. If the result carries the
        // approved-modify flag, it reloads again 2500 ms later.
        if (requestCode == 6666 && resultCode == RESULT_OK) {
            val approvedChanged = data?.getBooleanExtra(
                "extra_approved_modify_submitted",
                false
            ) == true
            reload()
            if (approvedChanged) {
                handler.postDelayed({ reload() }, 2500)
            }
        }
    }

    override fun onDestroy() {
        // Drops the pending delayed reload so it cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Fills each discard item with local product data in place: name, category, barcode, unit,
     * reason text and a Product carrying quantity, unit, reason and photo URLs. The built list is
     * not returned.
     */
    fun attachProducts(history:DiscardHistory) {
        val uids = history.items.map { it.productUid }
        val products = ProductDao.getInstance().queryByUids(uids)
        val resultList = mutableListOf<Product>()
        val uidMap = linkedMapOf<Long, DiscardItem>()
        for (discardItem in history.items){
            // Items are keyed by product uid, so if two items share a uid only the later one gets
            // the product data.
            uidMap[discardItem.productUid] = discardItem

            // Resolves the reason text from the session's reason list; if several entries match,
            // the last one wins. An unmatched reason becomes an empty string.
            UserSession.discardReasons?.forEach {
                if (it.uid == discardItem.reasonUid){
                    discardItem.reason = it.detail
                }
            }

            if (discardItem.reason==null){
                discardItem.reason = ""
            }
        }
        products.forEach {
            val discardItem = uidMap[it.uid]
            // The display name is the name, then attribute6 in parentheses when it is non-empty,
            // then a space, then attribute1:attribute2 only when attribute8 is "1". Example:
            // "Milk", "cold", "1", "A", "B" gives "Milk(cold) A:B".
            val tPluQuantity = if ("1" == it.attribute8) {
                it.attribute1 + ":" + it.attribute2
            } else {
                ""
            }
            val tPluRemark = if (TextUtils.isEmpty(it.attribute6)) {
                ""
            } else {
                "(" + it.attribute6 + ")"
            }
            discardItem?.name = it.name + tPluRemark + " " + tPluQuantity
            discardItem?.category = it.sdkCategory.name
            discardItem?.barcode = it.barcode
            // A product with no matching item still gets a Product with quantity one, a reason uid
            // of 0 and a null reason.
            val product = Product(it, discardItem?.quantity ?: BigDecimal.ONE)
            val reason = discardItem?.reason
            val unitName = DiscardUnitDisplayResolver.resolveUnitName(it, discardItem?.productUnitUid, discardItem?.unit)
            discardItem?.unit = unitName
            product.productUnitUid = discardItem?.productUnitUid
            product.productUnitName = unitName
            product.syncDiscardReason = SyncDiscardReason().apply {
                uid = discardItem?.reasonUid ?: 0L
                detail = reason
            }


            product.photos = java.util.ArrayList<String>(1)
            discardItem?.images?.forEach {
                // Image paths are relative, so each is prefixed with the configured image host.
                product.photos.add(ApiConfig.getImageHost() + it.imageUrl)
            }
            discardItem?.product = product
            resultList.add(product)
        }

    }
}
