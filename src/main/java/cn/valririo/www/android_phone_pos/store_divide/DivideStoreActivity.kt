/*
 * Runs a store allocation screen. It loads one store's split request items for a date range, lets
 * the user count quantities by scanning or typing barcodes, and posts the nonzero counts back.
 * Requests go out through the shared request queue, and replies come back on the event bus into
 * onHttpRespond, which branches on the request path tag. allItems holds every loaded item,
 * displayItems is the filtered and sorted list the adapter renders, and the two barcode maps index
 * allItems by lowercase code. Each barcode text change runs an immediate exact lookup and
 * schedules a delayed broader search; both add to currentFlowInQty, recompute totals through
 * updateTotals and speak the item's status.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityDivideStoreBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.DivideStoreItem
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import app.settings.AppSettings
import app.ui.ScanLauncher
import com.squareup.otto.Subscribe
import api.ApiConfig
import api.ApiRequest
import java.math.BigDecimal

/**
 * accumulatedQty, handler and scanIntervalMs are not declared in this class; accumulatedQty is
 * rewritten by every updateTotals call and read by the commit check and the completion
 * announcement.
 */
class DivideStoreActivity : WarehouseBaseActivity(), View.OnClickListener {

    lateinit var binding: ActivityDivideStoreBinding
    lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrderItem>
    /**
     * This is the same list instance handed to ProductAdapter; it is cleared and refilled in
     * place, then notifyDataSetChanged is called, so the adapter always renders its current
     * contents.
     */
    private val displayItems = ArrayList<ReturnsOrderItem>()
    /**
     * Every item from the last successful load; totals, the commit payload and all searches run
     * over this list, never over the filtered view.
     */
    private val allItems = ArrayList<ReturnsOrderItem>()
    private val holdItems = ArrayList<PurchaseOrderItemHold>()
    /**
     * Latest barcode field text, written by the TextWatcher before either lookup runs.
     */
    var searchText: String = ""
    lateinit var startDate: String
    lateinit var endDate: String
    /**
     * Set to the uid resolved from an extended barcode during a search; reset to 0 at the start of
     * each refresh and again when nothing matches.
     */
    private var selectedProductUid = 0L
    lateinit var store: SyncUser
    lateinit var remark: String

    internal lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Keys are lowercased product barcodes; rebuilt on each list load, and a later item with the
     * same barcode replaces an earlier one.
     */
    private val barcodeItemMap: HashMap<String, ReturnsOrderItem> = HashMap()
    /**
     * Same indexing for every entry of each item's extendBarCode list, consulted by scanBarcode
     * only after the main map misses.
     */
    private val extendBarcodeItemMap: HashMap<String, ReturnsOrderItem> = HashMap()
    /**
     * When true, refreshItemList does nothing, the header is expanded, the commit and search bars
     * are hidden, and rows show details without quantity inputs.
     */
    internal var detailMode = false

    /**
     * Held as a field so the not-found path can remove a pending copy before posting a new one,
     * leaving a single reselect per burst of failed searches.
     */
    private val selectAllRunnable: Runnable = Runnable {
        binding.barcodeEt.selectAll()
        binding.barcodeEt.requestFocus()
    }

    /**
     * Delayed broad search with add-one; the barcode watcher reposts it on each text change, and
     * scanBarcode cancels it on an exact hit so one scan is not counted twice.
     */
    val addOneRunnable = Runnable {
        refreshItemList(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDivideStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        // Missing date extras fall back to DateUtil2.getFetureDate with offsets -2 and 0; the
        // store extra is required, since the cast fails when it is absent.
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(-2)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        store = intent.getSerializableExtra("store") as SyncUser
        remark = intent.getStringExtra("remark") ?: ""
        // The detail title is chosen only when detailMode is already true at this point.
        binding.titleTv.text = getString(if (detailMode) R.string.store_divide_goods_detail else R.string.store_divide_goods)
        binding.rightTv.visibility = View.GONE
    }

    private fun requestSplitItems() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/ChainStoreSupplyWarehouse/GetProductRequestSplitItems")
        val requestParams = HashMap<String, Any?>(ApiConfig.commonParams).apply {
            // Whole-day bounds: the start date from midnight and the end date through 23:59:59.
            put("beginDatetime", "$startDate 00:00:00")
            put("endDatetime", "$endDate 23:59:59")
            put("prUserId", store.id)
            put("prRemarks", remark)
            // Fetches a single page of up to 3000 items; no further pages are requested.
            put("pageIndex", 1)
            put("pageSize", 3000)
        }
        // The reply is parsed as an array of ReturnsOrderItem and arrives in onHttpRespond under
        // this path tag.
        val request = ApiRequest<Any>(
            url,
            requestParams,
            Array<ReturnsOrderItem>::class.java,
            "/pos/v1/ChainStoreSupplyWarehouse/GetProductRequestSplitItems"
        )
        ManagerApp.getRequestQueue().add(request)
        // onHttpRespond drops replies whose tag is not in LoadingTags; this call registers the
        // same path string that the request carries.
        addRequestTag("/pos/v1/ChainStoreSupplyWarehouse/GetProductRequestSplitItems")
    }

    fun commitAllocation() {
        // The dialog shown here makes onBackPressed ignore back presses until a tracked reply
        // dismisses it.
        loadingDialog = LoadingDialog.newInstance(
            "/pos/v1/ChainStoreSupplyWarehouse/UpdateSplitProductItemsAllocationQuantity",
            getString(R.string.commit_ing)
        )
        loadingDialog?.show(this)
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "/pos/v1/ChainStoreSupplyWarehouse/UpdateSplitProductItemsAllocationQuantity"
        )
        val requestParams = HashMap<String, Any?>(ApiConfig.commonParams)
        val productSplitItems = ArrayList<DivideStoreItem>()
        for (item in allItems) {
            // Items with zero counted quantity are left out; compareTo is used so that 0 and 0.00
            // both count as zero.
            if (item.currentFlowInQty.compareTo(BigDecimal.ZERO) == 0) continue
            val divideStoreItem = DivideStoreItem()
            divideStoreItem.barcode = item.productBarcode
            divideStoreItem.pdaQuantity = item.currentFlowInQty
            divideStoreItem.splitItemId = item.splitItemId
            productSplitItems.add(
                divideStoreItem
            )
        }
        requestParams["prUserId"] = store.id
        requestParams["productSplitItems"] = productSplitItems
        val request = ApiRequest<Any>(
            url,
            requestParams,
            PickingOrderItem::class.java,
            "/pos/v1/ChainStoreSupplyWarehouse/UpdateSplitProductItemsAllocationQuantity"
        )
        // Only the commit request sets a retry policy here.
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("/pos/v1/ChainStoreSupplyWarehouse/UpdateSplitProductItemsAllocationQuantity")
    }

    @Subscribe
    fun onHttpRespond(httpRespondData: ApiRespondData<*>) {
        val tag = httpRespondData.tag
        // Any tracked reply, success or error, closes the loading dialog.
        if (!LoadingTags.contains(tag)) return
        loadingDialog?.dismiss()
        if (httpRespondData.isSuccess) {
            if (tag.contains("/pos/v1/ChainStoreSupplyWarehouse/GetProductRequestSplitItems")) {
                // Both lists receive the same item objects, so edits made through displayed rows
                // show up in allItems totals and in the commit payload.
                val divideStoreList = httpRespondData.result as Array<ReturnsOrderItem>
                displayItems.clear()
                displayItems.addAll(divideStoreList)
                allItems.clear()
                allItems.addAll(divideStoreList)
                barcodeItemMap.clear()
                extendBarcodeItemMap.clear()
                for (item in allItems) {
                    // Keys are stored lowercase so that lookups ignore case.
                    barcodeItemMap[item.productBarcode.lowercase()] = item
                    if (item.extendBarCode?.isNotEmpty() == true) {
                        for (barcode in item.extendBarCode) {
                            extendBarcodeItemMap[barcode.lowercase()] = item
                        }
                    }
                }
                // setupProductList must run before refreshItemList, which returns early until the
                // adapter exists; a new adapter is built on every load.
                setupProductList()
                // false applies the current search and filters without adding any quantity.
                refreshItemList(false)
            } else if (tag.contains("/pos/v1/ChainStoreSupplyWarehouse/UpdateSplitProductItemsAllocationQuantity")) {
                showToastById(R.string.commit_success)
                // After a successful commit the list is reloaded to show the server's quantities.
                requestSplitItems()
            }
        } else {
            showToast(httpRespondData.allErrorMessage)
        }
    }

    /**
     * Rebuilds displayItems from allItems in this order: optional search with quantity increments,
     * then the diff filter, then the needs-take filter, then stock position order.
     */
    fun refreshItemList(needAddOne: Boolean) {
        if (detailMode) {
            return
        }
        // Guards against the delayed runnable firing before the first load has created the
        // adapter.
        if (!this::adapter.isInitialized) return
        displayItems.clear()
        selectedProductUid = 0L
        val tempList = ArrayList<ReturnsOrderItem>()
        // An empty search shows every item and hides the clear icon.
        if (TextUtils.isEmpty(searchText)) {
            tempList.addAll(allItems)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            // Holds the case barcode lookup result; the lookup is repeated while the result is
            // still null, so a null result triggers another lookup for each later non-matching
            // item.
            var matchedQuantity: WarehouseBaseActivity.Result? = null
            for (item in allItems) {
                // Case-insensitive substring match: a search for "123" lists "A1234" and "1230",
                // but only an exact case-insensitive match gains the extra unit.
                val isBarcodeMatch = item.productBarcode.lowercase()
                    .contains(searchText.lowercase())
                if (isBarcodeMatch) {
                    if (needAddOne) {
                        if (item.productBarcode.equals(searchText, true)) {
                            item.setCurrentFlowInQty(item.currentFlowInQty.add(BigDecimal.ONE))
                            handler.postDelayed(
                                {
                                    binding.barcodeEt.selectAll()
                                    binding.barcodeEt.requestFocus()
                                },
                                scanIntervalMs
                            )
                            playBeepSound()
                            announceItemStatus(item)
                        }
                    }
                    tempList.add(item)
                } else {
                    // For items whose barcode does not contain the text, the text may be a case
                    // barcode; every item whose barcode equals the returned barcode gains the
                    // returned qty and is listed.
                    if (needAddOne && matchedQuantity == null) {
                        matchedQuantity = findCaseItemByBarcode(searchText)
                    }
                    if (matchedQuantity != null && item.productBarcode.equals(
                            matchedQuantity.barcode,
                            true
                        )
                    ) {
                        item.setCurrentFlowInQty(item.currentFlowInQty.add(matchedQuantity.qty))
                        handler.postDelayed(
                            {
                                binding.barcodeEt.selectAll()
                                binding.barcodeEt.requestFocus()
                            },
                            scanIntervalMs
                        )
                        tempList.add(item)
                        playBeepSound()
                        announceItemStatus(item)
                    }
                }
            }
            // Third attempt, made only when nothing matched: the text is resolved as an extended
            // barcode and one is added to each item with that product uid; without needAddOne
            // nothing is listed here.
            if (tempList.isEmpty()) {
                val resolvedProduct = findProductByExtBarcode(searchText)
                if (resolvedProduct != null) {
                    selectedProductUid = resolvedProduct.uid
                    for (item in allItems) {
                        if (needAddOne && item.productUid == resolvedProduct.uid) {
                            item.setCurrentFlowInQty(item.currentFlowInQty.add(BigDecimal.ONE))
                            handler.postDelayed(
                                {
                                    binding.barcodeEt.selectAll()
                                    binding.barcodeEt.requestFocus()
                                },
                                scanIntervalMs
                            )
                            tempList.add(item)
                            playBeepSound()
                            announceItemStatus(item)
                        }
                    }
                }
            }
            // Nothing matched at all: a warning sound and voice play, then the field is reselected
            // after 2 seconds so the next scan replaces the text.
            if (tempList.isEmpty()) {
                selectedProductUid = 0L
                playNonScanSound()
                val noticeText = getString(R.string.voice_not_available_in_order)
                speakContent(noticeText)
                handler.removeCallbacks(selectAllRunnable)
                handler.postDelayed(
                    selectAllRunnable,
                    2000
                )
            }
        }

        val finalList = ArrayList<ReturnsOrderItem>()
        // The diff filter keeps items whose divideDiffQty or diffGifQty is nonzero;
        // onFirstWindowFocus turns it on by default.
        if (binding.showDiffTv.isActivated) {
            for (item in tempList) {
                if (item.divideDiffQty.compareTo(BigDecimal.ZERO) != 0 || item.diffGifQty.compareTo(
                        BigDecimal.ZERO
                    ) != 0
                ) {
                    finalList.add(item)
                }
            }
        } else {
            finalList.addAll(tempList)
        }
        val finalList2 = ArrayList<ReturnsOrderItem>()
        // The needs-take filter keeps only positive divideDiffQty; it runs after the diff filter,
        // so with both on the result is exactly the items with positive divideDiffQty.
        if (binding.needTakeProductTv.isActivated) {
            for (item in finalList) {
                if (item.divideDiffQty.compareTo(BigDecimal.ZERO) == 1) {
                    finalList2.add(item)
                }
            }
        } else {
            finalList2.addAll(finalList)
        }
        // Items without a stock position are placed after those that have one
        val sortedList = finalList2.sortedWith { o1, o2 ->
            val pos1 = o1.stockPosition
            val pos2 = o2.stockPosition
            // Full order is nonempty positions ascending by string comparison, then empty strings,
            // then nulls; for example "B1", null, "", "A2" sorts to "A2", "B1", "", null.
            if (pos1 != null && pos2 != null) when {
                pos1.isEmpty() && pos2.isEmpty() -> 0
                pos1.isEmpty() -> 1
                pos2.isEmpty() -> -1
                else -> pos1.compareTo(pos2)
            } else if (pos1 == null && pos2 != null) 1
            else if (pos1 != null) -1
            else 0
        }
        displayItems.addAll(sortedList)
        binding.recordCountTv.text = getString(R.string.record_count, sortedList.size)
        adapter.notifyDataSetChanged()
        // Totals are taken over allItems, so filtering does not change them.
        updateTotals()
    }

    /**
     * Exact lookup run on every text change. An exact hit in the main or extended map adds one,
     * shows only that item and cancels the pending broad search; a miss leaves the delayed
     * refreshItemList(true) to handle the text.
     */
    fun scanBarcode() {
        val item = barcodeItemMap[searchText.lowercase()] ?: extendBarcodeItemMap[searchText.lowercase()]
        if (item != null) {
            binding.clearIv.visibility = View.VISIBLE
            displayItems.clear()
            handler.removeCallbacks(addOneRunnable)
            item.setCurrentFlowInQty(item.currentFlowInQty.add(BigDecimal.ONE))
            handler.postDelayed(
                {
                    binding.barcodeEt.selectAll()
                    binding.barcodeEt.requestFocus()
                },
                scanIntervalMs
            )
            playBeepSound()
            announceItemStatus(item)
            displayItems.add(item)
            binding.recordCountTv.text =
                getString(R.string.record_count, displayItems.size)
            adapter.notifyDataSetChanged()
            updateTotals()
        }
    }

    /**
     * Sums requested, rationed, current and diff quantities over allItems. accumulatedQty is
     * requested minus rationed minus current: 10 requested, 4 rationed and 7 counted give -1,
     * which the commit button treats as over-allocation when the limit setting is on.
     */
    internal fun updateTotals() {
        var requestNum = BigDecimal.ZERO
        var realNum = requestNum
        var diffNum = realNum
        var currentNum = diffNum
        for (item in allItems) {
            requestNum = requestNum.add(item.requestQuantity)
            realNum = realNum.add(item.rationedQuantity)
            currentNum = currentNum.add(item.currentFlowInQty)
            diffNum = diffNum.add(item.divideDiffQty)
        }
        binding.requestNumTotalTv.text = NumberUtil2.formatNumber(requestNum)
        binding.realNumTotalTv.text = NumberUtil2.formatNumber(realNum)
        binding.diffNumTotalTv.text = NumberUtil2.formatNumber(diffNum)
        binding.currentNumTotalTv.text = NumberUtil2.formatNumber(currentNum)
        // The summary diff label mirrors the diff total just formatted.
        binding.sumDiffNumTv.text = binding.diffNumTotalTv.text
        accumulatedQty = requestNum.subtract(realNum).subtract(currentNum)
    }

    /**
     * Voices the result for one item after its count changes; totals are refreshed first because
     * the completion check reads accumulatedQty.
     */
    fun announceItemStatus(item: ReturnsOrderItem) {
        updateTotals()
        if (item.divideDiffQty.compareTo(BigDecimal.ZERO) == 0) {
            // The task counts as finished only if accumulatedQty is zero and every item's diff is
            // zero; otherwise the item is reported full and the user moves on to the next one.
            val isAllComplete =
                accumulatedQty.compareTo(BigDecimal.ZERO) == 0 && allItems.all { it.divideDiffQty.compareTo(BigDecimal.ZERO) == 0 }
            if (isAllComplete) {
                val successText = getString(R.string.voice_task_finish)
                speakContent(successText)
            } else {
                val successText = getString(R.string.voice_product_is_full_dose_next)
                speakContent(successText)
            }
        } else if (item.divideDiffQty.compareTo(BigDecimal.ZERO) == -1) {
            // With the limit setting on, the count is cut back to quantity minus receiptQuanity
            // and totals are recomputed; without it only a warning is spoken.
            if (AppSettings.isFlowOutQtyLimit()) {
                item.setCurrentFlowInQty(item.quantity.subtract(item.receiptQuanity))
                updateTotals()
                val successText = getString(R.string.voice_divide_out_qty_limit)
                speakContent(successText)
            } else {
                val errorText = getString(R.string.voice_divide_exceed_order)
                speakContent(errorText)
            }
        }
    }

    /**
     * Steps a quantity field: type 0 subtracts one only when the value is at least 1, type 1 adds
     * one, and any other type just reformats. Empty text is ignored. The new text fires the row's
     * TextWatcher, which stores the value on the item.
     */
    fun adjustQuantity(qtyEt: TextView, type: Int) {
        val qtyStr = qtyEt.text.toString()
        if (TextUtils.isEmpty(qtyStr)) return
        var qty = BigDecimal(qtyStr)
        when (type) {
            0 -> if (qty.compareTo(BigDecimal.ONE) >= 0) {
                qty = qty.subtract(BigDecimal.ONE)
            }

            1 -> {
                qty = qty.add(BigDecimal.ONE)
            }
        }
        qtyEt.text = NumberUtil2.formatNumber(qty)
    }

    /**
     * Acts only when the item's diff is negative; applies the same clamp or warning as
     * announceItemStatus, plus a toast and a list redraw after clamping.
     */
    fun checkQtyLimit(item: ReturnsOrderItem) {
        if (item.divideDiffQty.compareTo(BigDecimal.ZERO) != -1) return
        if (AppSettings.isFlowOutQtyLimit()) {
            item.setCurrentFlowInQty(item.quantity.subtract(item.receiptQuanity))
            updateTotals()
            showToast(getString(R.string.voice_divide_out_qty_limit))
            val message = getString(R.string.voice_divide_out_qty_limit)
            speakContent(message)
            adapter.notifyDataSetChanged()
        } else {
            val message = getString(R.string.voice_divide_exceed_order)
            speakContent(message)
        }
    }

    /**
     * Works like checkQtyLimit, but when the limit setting is on it restores the given quantity
     * instead of clamping; ProductAdapter calls it after the case quantity button.
     */
    fun applyRevertQty(item: ReturnsOrderItem, revertQty: BigDecimal) {
        if (item.divideDiffQty.compareTo(BigDecimal.ZERO) != -1) return
        if (AppSettings.isFlowOutQtyLimit()) {
            item.setCurrentFlowInQty(revertQty)
            updateTotals()
            showToast(getString(R.string.voice_divide_out_qty_limit))
            val message = getString(R.string.voice_divide_out_qty_limit)
            speakContent(message)
            adapter.notifyDataSetChanged()
        } else {
            val message = getString(R.string.voice_divide_exceed_order)
            speakContent(message)
        }
    }

    /**
     * Binds a fresh ProductAdapter to displayItems; the record count shown here is the unfiltered
     * size until refreshItemList runs.
     */
    fun setupProductList() {
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        updateTotals()
        binding.productRv.layoutManager = LinearLayoutManager(this)
        adapter = ProductAdapter(
            this,
            activeActivity,
            displayItems
        )
        binding.productRv.adapter = adapter
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        if (event.type == 1) {
            scanLocked = true
        } else if (event.type == 0) {
            scanLocked = false
        } else if (event.type == 2) {
            scanLocked = true
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Forwarded input of type 0 goes into the barcode field unless scanning is throttled;
        // setting the text runs the same watcher as typing.
        if (event.type == 0 && !isScanThrottled() && event.data != null) {
            binding.barcodeEt.setText(event.data)
            binding.barcodeEt.selectAll()
        }
    }

    /**
     * Setup is deferred to the first window focus: listeners, the initial list request, the
     * barcode watcher and the hidden number keyboard.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.backIv.setOnClickListener(this)
        binding.arrowIv.setOnClickListener(this)
        binding.companyNameTv.setOnClickListener(this)
        binding.showDiffTv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.searchLl.setOnClickListener(this)
        binding.rightTv.setOnClickListener(this)
        binding.editHoldTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.productCountTv.text = store.company
        requestSplitItems()
        binding.barcodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Order matters here: the delayed broad search is reposted before scanBarcode runs, so
            // an exact hit can cancel it within the same call.
            override fun afterTextChanged(s: Editable) {
                searchText = s.toString()
                handler.removeCallbacks(addOneRunnable)
                handler.postDelayed(
                    addOneRunnable,
                    scanIntervalMs
                )
                scanBarcode()
            }
        })
        keyboardFragment = NumberKeyboardFragment().apply {
            setInputType(0)
        }
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardFl.visibility = View.GONE
        // Detail mode clicks the arrow to expand the header; in both modes the search bar starts
        // hidden.
        if (detailMode) {
            binding.arrowIv.performClick()
            binding.saveCommitLl.visibility = View.GONE
            binding.searchLl.visibility = View.GONE
        } else {
            binding.saveCommitLl.visibility = View.VISIBLE
            binding.searchLl.visibility = View.GONE
        }
        // The diff filter starts on.
        binding.showDiffTv.isActivated = true
        return super.onFirstWindowFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned qrCode is written into the barcode field, which runs the normal scan path.
        if (requestCode == 58 && resultCode == RESULT_OK) {
            binding.barcodeEt.setText(data!!.getStringExtra("qrCode"))
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while the loading dialog is visible.
        if (loadingDialog?.isVisible == true) return
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.clear_iv -> binding.barcodeEt.setText("")
            // Header toggle: extLl and sumDiffLl each flip their own visibility, and the arrow
            // rotation follows extLl.
            R.id.top_ll, R.id.arrow_iv, R.id.company_name_tv -> {
                binding.extLl.visibility =
                    if (binding.extLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.arrowIv.rotation =
                    if (binding.extLl.visibility == View.VISIBLE) 180f else 0f
                binding.sumDiffLl.visibility =
                    if (binding.sumDiffLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            R.id.show_diff_tv -> {
                // Toggling the diff filter also clears the search text; the watcher then schedules
                // a refresh that applies the new filter.
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                binding.clearIv.performClick()
            }

            R.id.edit_hold_tv -> {
                setResult(RESULT_OK)
                finish()
            }

            R.id.scan_ll -> {
                ScanLauncher.startScan(
                    this,
                    0
                )
            }

            R.id.commit_tv -> {
                // Blocked commit: with negative accumulatedQty and the limit setting on, a
                // one-button notice lists each item with a negative diff, and no commit is
                // attached to it.
                if (accumulatedQty.compareTo(BigDecimal.ZERO) == -1 && AppSettings.isFlowOutQtyLimit()) {
                    val stringBuilder = StringBuilder(getString(R.string.check_commit_out_qty_limit))
                    for (item in getNegativeItems()) {
                        stringBuilder.append("\n")
                        stringBuilder.append("\n")
                        stringBuilder.append(item.productName)
                    }
                    PopFlowRequestSelect().apply {
                        setHideFirstButton(true)
                        configureDialog(
                            stringBuilder.toString(),
                            "", this@DivideStoreActivity.getString(R.string.confirm)
                        )
                    }.show(activeActivity)

                } else {
                    // Otherwise the confirmation shows the summed diff and commits when confirmed.
                    val popConfirm = PopFlowRequestSelect().apply {
                        configureDialog(
                            this@DivideStoreActivity.getString(R.string.divide_store_hit_affirm, this@DivideStoreActivity.binding.sumDiffNumTv.text),
                            "", this@DivideStoreActivity.getString(R.string.confirm)
                        )
                    }
                    popConfirm.show(activeActivity)
                    popConfirm.setCallback(object :
                        BaseDialogFragment.DialogCallback {
                        // 确认提交
                        override fun onConfirm(data: Intent?) {
                            commitAllocation()
                        }

                        override fun onCancel() {}

                        override fun onDismiss() {}
                    })
                }
            }
        }
    }

    /**
     * Collects items whose divideDiffQty is below zero, in allItems order.
     */
    private fun getNegativeItems(): ArrayList<ReturnsOrderItem> {
        val negativeItems = ArrayList<ReturnsOrderItem>()
        for (item in allItems) {
            if (item.divideDiffQty.compareTo(BigDecimal.ZERO) == -1) {
                negativeItems.add(item)
            }
        }
        return negativeItems
    }
}
