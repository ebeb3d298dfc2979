/*
 * Loads how one order item's requested quantity is split across product batches, lets the user set
 * a returned quantity per batch, and hands the item back with the summed allocation. Data arrives
 * through the intent extras and the DetailAllotBatch request; onHttpRespond fills batchRanges,
 * setProduct restores saved holds and builds the adapter, and refreshBatchList projects
 * batchRanges into displayedBatches. Quantities change by scan or keyword match, plus/minus
 * buttons, the number keyboard or batch reselection, and each path ends in updateTotals and
 * usually a saveReceiveBatchHold call. batchRanges is the master list and displayedBatches the
 * adapter's filtered, sorted view of it, while batchRangeMap maps selection keys back to
 * BatchRange objects.
 */
package cn.valririo.www.android_phone_pos.returns_material

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest
import app.navigation.ListActivityLauncher
import app.repo.PurchaseOrderItemHoldDao
import app.settings.AppSettings
import app.ui.ScanLauncher
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityReceiveMateriaBatchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.InProductBatchList
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.mo.warehose.ReceiveMaterial
import cn.valririo.www.mo.warehose.ReceiveMaterialItem
import cn.valririo.www.mo.warehose.ReceiveMaterialItemBatch
import cn.valririo.www.mo.warehose.ReceiveMaterialItemBatch.BatchRange
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.Collections
import java.util.Locale

/**
 * 退货选择批次界面：仅需选批次和数量
 */
class ReturnsMaterialBatchActivity : WarehouseBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityReceiveMateriaBatchBinding
    /**
     * Both come from the launching intent in onCreate, and onFirstWindowFocus, both requests and
     * the commit read them, so they must be set before the window first gains focus.
     */
    lateinit var pickingOrder: ReceiveMaterial
    lateinit var pickingOrderItem: ReceiveMaterialItem
    /**
     * Created in setProduct over displayedBatches; refreshBatchList returns early until it exists,
     * so nothing is listed before the first detail response is handled.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<BatchRange>
    /**
     * Drives the layout in onFirstWindowFocus and in every row: when true the pick controls and
     * totals are hidden and the detail and difference cells shown.
     */
    var isReadOnly = false
        private set
    private var lastPromptTime: Long = 0L
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Mirrors keywordEt after each edit; refreshBatchList matches it as a case-insensitive
     * substring of batchNO.
     */
    var searchKeyword: String = ""
    /**
     * displayedBatches is the same list object the adapter holds, so it is cleared and refilled in
     * place rather than reassigned; batchRanges holds every batch of the item and is what the
     * commit returns.
     */
    val displayedBatches = arrayListOf<BatchRange>()
    val batchRanges = arrayListOf<BatchRange>()
    /**
     * Selected sort labels; the comparator checks them in a fixed order and uses the first one it
     * recognises, and an empty selection is replaced by production date descending.
     */
    private var sortMethods = arrayListOf<String>()
    private var holds: ArrayList<PurchaseOrderItemHold> = arrayListOf()
    /**
     * Posted with needAddOne set to true only from the keyword watcher, so only typed or scanned
     * keywords, not list rebuilds, can add a unit to a matching batch.
     */
    val refreshRunnable = Runnable { refreshBatchList(true) }
    /**
     * Keyed by batchNO, production date and expiry date joined with "<|>", a null date written as
     * a single space; the batch selection screen returns these keys and onActivityResult turns
     * them back into BatchRange objects.
     */
    val batchRangeMap = HashMap<String, BatchRange>()
    /**
     * Reposted after a keyword that matches nothing, so the keyword text is selected again and the
     * next scan replaces it.
     */
    private val focusRunnable = Runnable { selectQtyInput() }

    /**
     * 选中搜索框内容并获取焦点
     */
    private fun selectQtyInput() {
        binding.keywordEt.selectAll()
        binding.keywordEt.requestFocus()
    }

    /**
     * 加载批次明细
     */
    private fun loadBatchDetail() {
        // No callback is attached: the request carries the DetailAllotBatch tag, addRequestTag
        // records it so onHttpRespond accepts the response, and the loading indicator shown here
        // is dismissed there.
        val url =
            ApiConfig.buildUrl(
                ApiConfig.host,
                "pos/v1/CSSWareStockFlowRequest/DetailAllotBatch"
            )
        val params: HashMap<String, Any> = java.util.HashMap(ApiConfig.commonParams)
        params["id"] = pickingOrder.id
        params["barcode"] = pickingOrderItem.product.barcode
        params["quantity"] = pickingOrderItem.unitQuantity
        val request =
            ApiRequest<Any>(
                url,
                params,
                ReceiveMaterialItemBatch::class.java,
                "pos/v1/CSSWareStockFlowRequest/DetailAllotBatch"
            )
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/CSSWareStockFlowRequest/DetailAllotBatch")
        showLoading()
    }

    /**
     * Sums quantity and allocationQuantity over all batchRanges, not only the visible rows. For
     * quantities 5 and 3 with allocations 2 and 3 the totals are 8 and 5 and the difference 3,
     * which is also kept in accumulatedQty so onBatchPicked can tell whether the whole item is
     * done.
     */
    internal fun updateTotals() {
        var requestNum: BigDecimal = BigDecimal.ZERO
        var realNum = BigDecimal.ZERO
        for (item in batchRanges) {
            requestNum = requestNum.add(item.quantity)
            realNum = realNum.add(item.allocationQuantity)
        }
        binding.requestNumTv.setText(NumberUtil2.format(requestNum))
        binding.realNumTv.setText(NumberUtil2.format(realNum))
        binding.diffNumTv.setText(NumberUtil2.format(requestNum.subtract(realNum)))
        accumulatedQty = requestNum.subtract(realNum)
    }

    /**
     * Fetches every batch known for the barcode and opens a single-select list whose options are
     * those batches plus the ones already on this item, with the current ones preselected. The
     * choice returns in onActivityResult under the title_select_product_batch title. Unlike
     * loadBatchDetail, this request is handled by its own callback.
     */
    fun queryProductBatches(barcode: String) {
        val url =
            ApiConfig.buildUrl(
                ApiConfig.host,
                "pos/v1/CSSWareStockFlowRequest/ProductBatchForIn"
            )
        val params: HashMap<String, Any> = java.util.HashMap(ApiConfig.commonParams)
        params["barcode"] = barcode
        val request =
            ApiRequest<Any>(
                url,
                params,
                InProductBatchList::class.java,
                "pos/v1/CSSWareStockFlowRequest/ProductBatchForIn",
                object : ApiCallback {
                    @Override
                    override fun success(result: ApiRespondData<*>?) {
                        if (result!!.isSuccess()) {
                            val list = result.result as InProductBatchList
                            val dialogShowDataList = list.inProductBatchLists
                            val allBatches = HashSet<String>()
                            val existingBatches = HashSet<String>()

                            // Keys use the same format as batchRangeMap, so the keys the selection
                            // screen returns can be looked up there.
                            for (item in batchRanges) {
                                existingBatches.add("${item.batchNO}<|>${item.productionDate ?: " "}<|>${item.expiryDate ?: " "}")
                            }

                            for (inProductBatch in dialogShowDataList) {
                                val key =
                                    "${inProductBatch.batchNO}<|>${inProductBatch.productionDate ?: " "}<|>${inProductBatch.expiryDate ?: " "}"
                                allBatches.add(key)
                                // Each fetched batch becomes a new BatchRange carrying only its
                                // number and dates, registered under its key so it can join
                                // batchRanges if selected.
                                val batch = BatchRange()
                                batch.batchNO = inProductBatch.batchNO
                                batch.productionDate = inProductBatch.productionDate
                                batch.expiryDate = inProductBatch.expiryDate
                                batchRangeMap[key] = batch
                            }
                            // Being sets, both collections drop the server's order, and a batch
                            // that is both fetched and already present appears once.
                            allBatches.addAll(existingBatches)
                            ListActivityLauncher.startSingleSelectCommon(
                                activeActivity,
                                getString(R.string.title_select_product_batch),
                                allBatches.toList(),
                                existingBatches.toList(),
                                false,
                            )
                        } else {
                            ManagerApp.getInstance().showToast(result.allErrorMessage);
                        }
                    }

                    @Override
                    override fun error(exception: ApiRespondData<*>?) {
                        val message = exception!!.message
                        // Falls back to the generic network warning when the error carries no
                        // message.
                        val base =
                            if (TextUtils.isEmpty(message)) ManagerApp.getInstance().getString(R.string.net_error_warning) else message
                        ManagerApp.getInstance().showToast(base);
                    }
                }
            )
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Walks batchRanges in list order, not display order, and returns the first batch whose
     * diffQty is positive, or null when none is left; onBatchPicked uses it to suggest the next
     * batch.
     */
    fun findFirstPendingBatch(): BatchRange? {
        for (item in batchRanges) {
            // 差异数量大于0
            if (item.diffQty.compareTo(BigDecimal.ZERO) == 1) {
                return item
            }
        }
        return null
    }

    /**
     * 刷新列表
     */
    fun refreshBatchList(needAddOne: Boolean) {
        // Rebuilds displayedBatches from batchRanges in three steps, keyword filter, optional
        // difference-only filter, then sort, before refreshing the adapter and the totals.
        if (!this::adapter.isInitialized) return
        displayedBatches.clear()
        val filteredList = arrayListOf<BatchRange>()
        if (TextUtils.isEmpty(searchKeyword)) {
            filteredList.addAll(batchRanges)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            for (item in batchRanges) {
                // Case-insensitive substring test: keyword "a1" keeps batch "XA10".
                if (!item.batchNO.lowercase(Locale.getDefault())
                        .contains(searchKeyword.lowercase(Locale.getDefault()))
                ) continue
                // An exact, case-ignoring match counts as scanning that batch: its allocation
                // rises by one, the beep plays and onBatchPicked checks completion and saves the
                // hold. With needAddOne false, as after sorting or selection, matches are only
                // listed.
                if (needAddOne && item.batchNO.equals(searchKeyword, true)) {
                    item.allocationQuantity = item.allocationQuantity.add(BigDecimal.ONE)
                    handler.postDelayed(
                        { selectQtyInput() },
                        scanIntervalMs
                    )
                    playBeepSound()
                    onBatchPicked(item)
                }
                filteredList.add(item)
            }
            // Nothing matched: the not-in-order voice plays and focus returns to the keyword field
            // after 2000 ms, and removing the pending runnable first keeps repeated misses from
            // stacking refocus calls.
            if (filteredList.isEmpty()) {
                lastPromptTime = 0
                playNonScanSound()
                val content = getString(R.string.voice_not_available_in_order)
                speakContent(content)
                handler.removeCallbacks(focusRunnable)
                handler.postDelayed(focusRunnable, 2000L)
            }
        }
        val visibleItems = arrayListOf<BatchRange>()
        // With show-difference active, only batches whose diffQty is non-zero stay, so fully
        // picked batches drop out of view.
        if (binding.showDiffTv.isActivated) {
            for (item in filteredList) {
                // 有差异
                if (item.diffQty.compareTo(BigDecimal.ZERO) != 0) {
                    visibleItems.add(item)
                }
            }
        } else {
            visibleItems.addAll(filteredList)
        }

        // With no recognised label the comparator keeps its initial operands, which equal
        // production date descending. Dates compare as strings and a null date sorts first when
        // ascending: values null, "B", "A" give null, "A", "B". Descending swaps the operands, so
        // there nulls come last.
        Collections.sort(
            visibleItems
        ) { o1: BatchRange, o2: BatchRange ->
            var date1: String? = o2.productionDate
            var date2: String? = o1.productionDate
            if (sortMethods.contains(getString(R.string.sort_production_date_desc))) {
                date1 = o2.productionDate
                date2 = o1.productionDate
            } else if (sortMethods.contains(getString(R.string.sort_production_date_asc))) {
                date1 = o1.productionDate
                date2 = o2.productionDate
            } else if (sortMethods.contains(getString(R.string.sort_expired_date_desc))) {
                date1 = o2.expiryDate
                date2 = o1.expiryDate
            } else if (sortMethods.contains(getString(R.string.sort_expired_date_asc))) {
                date1 = o1.expiryDate
                date2 = o2.expiryDate
            }
            if (date1 == null && date2 == null) return@sort 0
            if (date1 == null) return@sort -1
            if (date2 == null) return@sort 1
            date1.compareTo(date2)
        }
        // The record count reflects the filtered list, while updateTotals still covers every
        // batch.
        displayedBatches.addAll(visibleItems)
        binding.recordCountTv.text = getString(R.string.record_count, displayedBatches.size)
        adapter.notifyDataSetChanged()
        updateTotals()
    }

    /**
     * Moves a row's quantity by one: calType 0 subtracts only when the value is at least 1, so
     * "0.5" stays 0.5 and this path never goes below zero, and 1 adds one. An empty field is left
     * alone. Writing the text fires the row's QtyTextWatcher, which stores the value on the batch.
     */
    fun adjustQuantity(qtyEt: TextView, calType: Int) {
        val text = qtyEt.text.toString()
        if (TextUtils.isEmpty(text)) return
        var qty = BigDecimal(text)
        when (calType) {
            0 -> if (qty >= BigDecimal.ONE) qty = qty.minus(BigDecimal.ONE)
            1 -> qty += BigDecimal.ONE
        }
        qtyEt.text = NumberUtil2.format(qty)
    }

    /**
     * Branches on the sign of diffQty after recomputing the totals: zero means the batch is
     * complete, negative means more than requested, positive means still pending. Every branch
     * except the limited over-pick saves the batch through saveReceiveBatchHold.
     */
    fun onBatchPicked(item: BatchRange) {
        updateTotals()
        when (item.diffQty.compareTo(BigDecimal.ZERO)) {
            0 -> {
                // The task counts as finished only when the overall difference is zero and no
                // batch has any difference left; otherwise the voice asks for the next pick.
                val allDone = accumulatedQty.compareTo(BigDecimal.ZERO) == 0
                var hasMoreBatches = false
                for (range in batchRanges) {
                    // 有差异
                    if (range.diffQty.compareTo(BigDecimal.ZERO) != 0) {
                        hasMoreBatches = true
                    }
                }
                if (allDone && !hasMoreBatches) {
                    val content = getString(R.string.voice_task_finish)
                    speakContent(content)
                } else {
                    val content = getString(R.string.voice_product_is_full_pick_next)
                    speakContent(content)
                }
                // The dialog names the first pending batch and its remaining quantity; confirming
                // clears the keyword so the full list comes back, then scrolls to that batch after
                // 500 ms so the list has time to rebuild.
                val nextBatch: BatchRange? = findFirstPendingBatch()
                if (nextBatch != null) {
                    showNextProductInfo(
                        getString(R.string.next_pick_product_name) + nextBatch.batchNO,
                        getString(R.string.next_pick_product_qty) + nextBatch.diffQty,
                        "",
                        object : BaseDialogFragment.DialogCallback {
                            @Override
                            override fun onConfirm(intent: Intent?) {
                                binding.clearIv.performClick()
                                binding.recyclerView.postDelayed({ scrollToBatch(nextBatch) }, 500)
                            }

                            @Override
                            override fun onNeutral() {
                            }

                            @Override
                            override fun onCancel() {
                            }

                            private fun scrollToBatch(nextBatch: BatchRange) {
                                // indexOf gives -1 when the batch is not displayed, and then
                                // nothing scrolls; an offset of 0 puts the row at the top of the
                                // list.
                                val nextPosition = displayedBatches.indexOf(nextBatch)
                                if (nextPosition != -1) {
                                    binding.recyclerView.scrollToPosition(nextPosition)
                                    val layoutManager = binding.recyclerView.getLayoutManager()
                                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                        nextPosition,
                                        0
                                    )
                                }
                            }
                        }
                    )
                }
                PurchaseOrderItemHoldDao.instance.saveReceiveBatchHold(pickingOrder, item)
            }

            -1 -> {
                // With AppSettings.isFlowOutQtyLimit() the allocation is clamped back to the
                // requested quantity and the limit voice plays; otherwise the excess is kept,
                // saved and announced.
                if (AppSettings.isFlowOutQtyLimit()) {
                    item.allocationQuantity = item.quantity
                    updateTotals()
                    val content = getString(R.string.voice_out_qty_limit)
                    speakContent(content)
                } else {
                    val content = getString(R.string.voice_pick_exceed_order)
                    speakContent(content)
                    PurchaseOrderItemHoldDao.instance.saveReceiveBatchHold(pickingOrder, item)
                }
            }

            else -> {
                PurchaseOrderItemHoldDao.instance.saveReceiveBatchHold(pickingOrder, item)
            }
        }
    }

    /**
     * Runs after the plus button and after keyboard entry, and only a negative diffQty matters.
     * When out quantities are limited the batch is reset to its requested quantity, the list
     * redrawn and the reset saved; otherwise only the warning is spoken, the typed value having
     * already been saved by QtyTextWatcher.
     */
    fun checkOverPick(item: BatchRange) {
        if (item.diffQty.compareTo(BigDecimal.ZERO) == -1) {
            if (AppSettings.isFlowOutQtyLimit()) {
                item.allocationQuantity = item.quantity
                updateTotals()
                showToast(getString(R.string.voice_out_qty_limit))
                val content = getString(R.string.voice_out_qty_limit)
                speakContent(content)
                adapter.notifyDataSetChanged()
                PurchaseOrderItemHoldDao.instance.saveReceiveBatchHold(pickingOrder, item);
            } else {
                val content = getString(R.string.voice_pick_exceed_order)
                speakContent(content)
            }
        }
    }

    fun setProduct() {
        // Restores saved quantities: holds for this order's saveId are matched to batches by
        // comparing hold.barcode with batchNO, and a later matching hold overwrites an earlier
        // one.
        holds = PurchaseOrderItemHoldDao.instance.queryByOrderId(pickingOrder.saveId)
        for (batch in batchRanges) {
            for (hold in holds) {
                if (hold.barcode != batch.batchNO) continue
                batch.allocationQuantity = hold.quantity
            }
            // Registering the loaded batches lets the batch selection screen map their keys back
            // to these same objects, so their quantities survive reselection.
            val key =
                "${batch.batchNO}<|>${batch.productionDate ?: " "}<|>${batch.expiryDate ?: " "}"
            batchRangeMap[key] = batch
        }
        binding.recordCountTv.text = getString(R.string.record_count, displayedBatches.size)
        updateTotals()
        // 使用LinearLayoutManager
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter wraps displayedBatches itself, so the in-place edits in refreshBatchList
        // show after notifyDataSetChanged.
        adapter = object : CommonRecyclerViewAdapter<BatchRange>(
            activeActivity,
            displayedBatches,
            R.layout.adapter_receive_material_product_batch
        ) {
            @Override
            override fun getItemId(position: Int): Long {
                return (position.toLong() + 0)
            }

            @Override
            override fun convert(
                holder: ViewHolder?,
                item: BatchRange?,
                position: Int
            ) {
                holder!!.setText(R.id.batch_no_tv, item!!.batchNO)
                holder.setText(R.id.production_date_tv, item.productionDate)
                holder.setText(R.id.expiry_date_tv, item.expiryDate)
                val requestQty = NumberUtil2.format(item.quantity)
                val realQty = NumberUtil2.format(item.allocationQuantity)
                holder.setText(R.id.qty_tv, requestQty)
                holder.setText(R.id.request_num_total_tv, requestQty)
                holder.setText(R.id.real_num_total_tv, realQty)
                // This cell first shows currentStock; once the user edits the quantity,
                // QtyTextWatcher replaces it with the batch's diffQty.
                holder.setText(R.id.diff_num_tv, NumberUtil2.format(item.currentStock))
                val qtyActualEt = holder.getView<TextView>(R.id.qty_actual_et)
                // Rows are recycled, so the watcher kept in the view's tag is removed before
                // setText; otherwise binding this row would fire the previous watcher and write
                // this value into another batch. The new watcher is attached only after setText,
                // so binding alone saves nothing.
                if ((qtyActualEt.getTag() is TextWatcher)) {
                    qtyActualEt.removeTextChangedListener(qtyActualEt.tag as TextWatcher?)
                }
                qtyActualEt.setText(realQty)
                val qtyTextWatch = QtyTextWatcher(item, this@ReturnsMaterialBatchActivity, holder)
                qtyActualEt.addTextChangedListener(qtyTextWatch)
                qtyActualEt.setTag(qtyTextWatch)

                fun onMinusClicked(
                    activity: ReturnsMaterialBatchActivity,
                    qtyActualEt: TextView,
                ) {
                    activity.adjustQuantity(qtyActualEt, 0)
                }

                // Incrementing can push diffQty below zero, so the plus path follows up with
                // checkOverPick.
                fun onPlusClicked(
                    activity: ReturnsMaterialBatchActivity,
                    qtyActualEt: TextView,
                    item: BatchRange,
                ) {
                    activity.adjustQuantity(qtyActualEt, 1)
                    activity.checkOverPick(item)
                }

                // Points the shared number keyboard at this row: the previous target goes back to
                // gray, this field turns blue and becomes inputView, and the action listener hides
                // the keyboard and checks over-picking for this batch. Scrolling waits 100 ms so
                // the list can settle after the keyboard appears.
                fun onQtyClicked(
                    activity: ReturnsMaterialBatchActivity,
                    qtyActualEt: TextView,
                    item: BatchRange,
                    position: Int,
                    view: View
                ) {

                    fun scrollTo(
                        activity: ReturnsMaterialBatchActivity,
                        position: Int
                    ) {
                        activity.binding.recyclerView.smoothScrollToPosition(position)
                    }

                    fun onKeyInput(
                        activity: ReturnsMaterialBatchActivity,
                        item: BatchRange,
                        s: String
                    ) {
                        activity.binding.keyboardLl.setVisibility(View.GONE)
                        activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.gray01))
                        activity.checkOverPick(item)
                    }
                    activity.binding.keyboardLl.setVisibility(View.VISIBLE)
                    activity.keyboardFragment.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
                    activity.keyboardFragment.inputView = qtyActualEt
                    activity.keyboardFragment.inputView.setTextColor(activity.resources
                        .getColor(R.color.blue))
                    activity.keyboardFragment.setActionListener { onKeyInput(activity, item, it) };
                    activity.handler.postDelayed({ scrollTo(activity, position) }, 100);
                }

                holder.setOnClickListener(
                    R.id.qty_actual_sub_iv,
                    { view: View? -> onMinusClicked(this@ReturnsMaterialBatchActivity, qtyActualEt) })
                holder.setOnClickListener(
                    R.id.qty_actual_add_iv,
                    { view: View? ->
                        onPlusClicked(this@ReturnsMaterialBatchActivity, qtyActualEt, item)
                    })
                qtyActualEt.setOnClickListener { view: View? ->
                    onQtyClicked(
                        this@ReturnsMaterialBatchActivity,
                        qtyActualEt,
                        item,
                        position,
                        view!!
                    )
                }
                // Read-only rows hide the pick controls and show detail; the difference cell is
                // visible in read-only mode or while show-difference is active.
                holder.setVisible(
                    R.id.pick_num_ll,
                    if (isReadOnly) View.GONE else View.VISIBLE
                )
                holder.setVisible(
                    R.id.detail_ll,
                    if (isReadOnly) View.VISIBLE else View.GONE
                )
                holder.setVisible(
                    R.id.diff_num_ll,
                    if (binding.showDiffTv.isActivated() || isReadOnly) View.VISIBLE else View.GONE
                )
            }

        }
        binding.recyclerView.setAdapter(adapter)
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 lock scanning and 0 unlocks it; any other type leaves scanLocked
        // unchanged.
        if (event.type == 1) {
            scanLocked = true
        } else if (event.type == 0) {
            scanLocked = false
        } else if (event.type == 2) {
            scanLocked = true
        }
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The returned code goes into the keyword field, whose watcher runs the delayed
            // refresh with needAddOne, so it acts like a scan.
            58 -> if (resultCode == RESULT_OK) {
                binding.keywordEt.setText(
                    data!!.getStringExtra(
                        "qrCode"
                    )
                )
            }

            // Both list screens answer with this request code, so the returned title tells a sort
            // choice apart from a batch selection.
            6661 -> if (resultCode == RESULT_OK) {
                val title = data?.getStringExtra("title");
                if (title == getString(R.string.sort_method)) {
                    sortMethods =
                        data?.getSerializableExtra("select_data") as ArrayList<String>
                    // An empty sort selection falls back to production date descending, so
                    // filterTv always has a label to show.
                    if (sortMethods.size == 0) {
                        sortMethods.add(getString(R.string.sort_production_date_desc))
                    }
                    binding.filterTv.text = sortMethods[0]
                    refreshBatchList(false)
                } else if (title == getString(R.string.title_select_product_batch)) {
                    val selectedBatches =
                        data?.getSerializableExtra("select_data") as ArrayList<String>
                    // batchRanges becomes exactly the selected keys in the returned order:
                    // deselected batches are dropped and keys missing from batchRangeMap are
                    // skipped.
                    batchRanges.clear()
                    for (key in selectedBatches) {
                        val batch = batchRangeMap[key]
                        if (batch != null) {
                            batchRanges.add(batch)
                        }
                    }
                    refreshBatchList(false)
                }
            }
        }
    }

    @Override
    override fun onClick(v: View?) {
        when (v?.id) {
            // Toggles the header's expanded section and turns the arrow 180 degrees while it is
            // open.
            R.id.top_ll, R.id.arrow_iv, R.id.company_name_tv -> {
                binding.expandLl.visibility =
                    if (binding.expandLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.arrowIv.rotation =
                    if (binding.expandLl.visibility == View.VISIBLE) 180f else 0f
            }

            R.id.right_tv -> {
                val dialog = PopFlowRequestSelect()
                val title = getString(R.string.reset_picking_hit_affirm)
                val btn1 = getString(R.string.reset_picking_to_zero)
                val btn2 = getString(R.string.reset_picking_to_task)
                dialog.configureDialog(title, btn1, btn2)
                dialog.show(activeActivity)
                // Confirm fills every batch to its requested quantity and the first button sets every
                // batch to zero, both across all batchRanges rather than just the visible rows; cancel
                // does nothing.
                dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                    @Override
                    override fun onConfirm(intent: Intent?) {
                        for (item in batchRanges) {
                            item.allocationQuantity = item.quantity
                        }
                        adapter.notifyDataSetChanged()
                        updateTotals()
                    }

                    @Override
                    override fun onAlternative() {
                        for (item in batchRanges) {
                            item.allocationQuantity = BigDecimal.ZERO
                        }
                        adapter.notifyDataSetChanged()
                        updateTotals()
                    }

                    @Override
                    override fun onCancel() {
                    }
                })
            }

            // Sums allocations over all batches, attaches the whole batch list to the order item
            // and returns the item to the caller under the pickingOrderItem extra.
            R.id.commit_tv -> {
                var allocationQty = BigDecimal.ZERO
                for (item in batchRanges) {
                    allocationQty = allocationQty.add(item.allocationQuantity)
                }
                pickingOrderItem.allocationQuantity = allocationQty
                pickingOrderItem.batchRange = batchRanges
                val resultData =
                    Intent().putExtra("pickingOrderItem", pickingOrderItem)
                setResult(RESULT_OK, resultData)
                finish()
            }

            R.id.back_iv -> finish()

            R.id.clear_iv -> binding.keywordEt.setText("")
            R.id.add_ll -> {
                val productBarcode = pickingOrderItem.product.barcode
                queryProductBatches(productBarcode)
            }

            R.id.scan_ll -> {
                ScanLauncher.startScan(this, 0)
            }

            // The four sort options open in a single-select list with the current choice
            // preselected; the choice returns in onActivityResult under the sort_method title.
            R.id.filter_tv -> {
                val sortList = arrayListOf<String>()
                sortList.add(getString(R.string.sort_production_date_desc))
                sortList.add(getString(R.string.sort_production_date_asc))
                sortList.add(getString(R.string.sort_expired_date_desc))
                sortList.add(getString(R.string.sort_expired_date_asc))
                ListActivityLauncher.startSingleSelectCommon(
                    activeActivity, getString(R.string.sort_method), sortList,
                    sortMethods, true
                )
            }

            // Clearing the keyword after the toggle makes the keyword watcher rebuild the list
            // under the new difference filter.
            R.id.show_diff_tv -> {
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                binding.clearIv.performClick()
            }
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiveMateriaBatchBinding.inflate(layoutInflater)
        setContentView(
            binding.root
        )
        // Registers for the bus, through which onHttpRespond, onInputEvent and onActivityLifeEvent
        // receive their events.
        registerBus()
        sortMethods.add(getString(R.string.sort_production_date_desc))
        // The launcher must pass both extras; if one is absent its lateinit field stays unset and
        // the first read in onFirstWindowFocus throws UninitializedPropertyAccessException.
        var temp: Any? = getIntent().getSerializableExtra("pickingOrder")
        if (temp != null) {
            pickingOrder = temp as ReceiveMaterial
        }
        temp = getIntent().getSerializableExtra("pickingOrderItem")
        if (temp != null) {
            pickingOrderItem = temp as ReceiveMaterialItem
        }
        binding.titleTv.text = getString(R.string.title_select_product_batch)
        binding.rightTv.visibility = if (isReadOnly) View.GONE else View.VISIBLE
        binding.addLl.visibility = View.VISIBLE
        binding.scanLl.visibility = View.GONE
        binding.commitTv.text = getString(R.string.save_receive_and_back)
        binding.rightTv.text = getString(R.string.reset_receive_count)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val respondTag = data.tag
        // Responses carrying tags this activity did not add are ignored, so other requests never
        // touch this list.
        if (!requestTags.contains(respondTag)) {
            return
        }
        dismissLoading()
        if (data.isSuccess) {
            if (respondTag.contains("pos/v1/CSSWareStockFlowRequest/DetailAllotBatch")) {
                val resultData = data.result as ReceiveMaterialItemBatch
                // Both lists are replaced by the server's batches; setProduct must run before
                // refreshBatchList because it restores saved quantities and creates the adapter
                // the refresh needs.
                displayedBatches.clear()
                displayedBatches.addAll(resultData.batchRange)
                batchRanges.clear()
                batchRanges.addAll(resultData.batchRange)
                setProduct()
                refreshBatchList(false)
            }
        } else {
            showToast(data.allErrorMessage)
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 input is taken, and not while scanThrottleFlag is set; the text then runs
        // through the keyword watcher like a typed search.
        if (event.type == 0 && !isScanThrottled()
            && event.data != null
        ) {
            binding.keywordEt.setText(event.data)
            binding.keywordEt.selectAll() // 保证内容被选中
        }
    }

    /**
     * Listener wiring, the header fields and the detail request all wait for the first window
     * focus, so the list stays empty until that request answers.
     */
    @Override
    override fun onFirstWindowFocus(): Boolean {
        binding.backIv.setOnClickListener(this)
        binding.arrowIv.setOnClickListener(this)
        binding.filterTv.setOnClickListener(this)
        binding.productNameTv.setOnClickListener(this)
        binding.showDiffTv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.topLl.setOnClickListener(this)
        binding.searchLl.setOnClickListener(this)
        binding.rightTv.setOnClickListener(this)
        binding.addLl.setOnClickListener(this)
        binding.productNameTv.setText(pickingOrderItem.product.name)
        binding.barcodeTv.setText(pickingOrderItem.product.barcode)
        binding.unitTv.setText(pickingOrderItem.unitName)
        binding.stockPositionTv.setText(pickingOrderItem.stockPosition)
        loadBatchDetail()
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            @Override
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            @Override
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            @Override
            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s.toString()
                // Each edit cancels the pending refresh and reposts it after scanIntervalMs, so a
                // burst of scanner characters yields a single refresh, and at most one added unit,
                // for the full code.
                binding.keywordEt.removeCallbacks(refreshRunnable)
                binding.keywordEt.postDelayed(refreshRunnable, scanIntervalMs)
            }
        })
        // The keyboard starts hidden and is shown for a row by onQtyClicked, which also sets where
        // its input goes.
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardLl.visibility = View.GONE
        // In read-only mode the header is expanded by simulating an arrow click, and the totals
        // and action bar are hidden.
        if (isReadOnly) {
            binding.arrowIv.performClick()
            binding.pickTotalLl.visibility = View.GONE
            binding.diffTotalLl.visibility = View.GONE
            binding.operateLl.visibility = View.GONE
        } else {
            binding.pickTotalLl.visibility = View.VISIBLE
            binding.diffTotalLl.visibility = View.VISIBLE
            binding.operateLl.visibility = View.VISIBLE
        }
        return super.onFirstWindowFocus()
    }

    companion object
}
