/*
 * Receives a store's return, opened from the store returns list with the synced stock flow under
 * "returnsOrder". Its lines are the flow's products kept with the sync (CheckPlanDao rows of the
 * sync's uid); the quantities received are scanned or typed (StoreReturnsProductAdapter and its
 * watchers write them into the lines), each line may name the area it goes into, and the commit
 * accepts the flow with what was received. A flow already decided opens read-only.
 */
package cn.valririo.www.android_phone_pos.store_returns

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import app.config.UserSession
import app.repo.CheckPlanDao
import app.repo.SyncDao
import app.settings.AppSettings
import cn.valririo.www.android_phone_pos.OrderLines
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityStoreReturnsBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SdkStockFlowVariance
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkSync
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * onCreate only reads the flow and its read-only state; onFirstWindowFocus builds the lines,
 * keyboard and adapter, so every handler that touches binding.productRv, the adapter or the lines
 * depends on that first focus having run.
 */
class StoreReturnsActivity : WarehouseRequestActivity(), View.OnClickListener {
    lateinit var binding: ActivityStoreReturnsBinding
    lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * The flow's confirmed field decides isReadOnly, and onHttpRespond sets it to 1 and writes it
     * back through SyncDao once the receipt is accepted.
     */
    lateinit var returnsOrder: SdkSync

    /** The flow is already accepted or refused: its lines show without their quantity rows. */
    var isReadOnly = false
    /** The line whose area picker is open; the picked area is written into it. */
    var currentItem: ReturnsOrderItem? = null

    /**
     * Every line of the flow, built once from the CheckPlanDao rows; totals, the over-limit check
     * and the commit all go over this list, never the filtered one.
     */
    private val allItems = ArrayList<ReturnsOrderItem>()
    /**
     * The same line objects as allItems, filtered, so a quantity written through a row changes the
     * line in allItems too.
     */
    private val displayItems = ArrayList<ReturnsOrderItem>()
    /**
     * Null until onFirstWindowFocus creates it; addByBarcode returns and the other callers use ?.
     * while it is null.
     */
    private var adapter: StoreReturnsProductAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreReturnsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        returnsOrder = intent.getSerializableExtra("returnsOrder") as SdkSync
        // Any nonzero value counts as decided, so both accepted and refused flows open read-only.
        isReadOnly = returnsOrder.confirmed != 0
    }

    override fun onFirstWindowFocus(): Boolean {
        for (v in arrayOf(binding.allProductTv, binding.needTakeProductTv, binding.showDiffTv, binding.commitTv, binding.clearIv)) {
            v.setOnClickListener(this)
        }
        // The sync's uid is passed as a string argument; with no rows there are no lines, and the
        // order number falls back to the flow's stockFlowId.
        val cks = CheckPlanDao.getInstance().query("syncUid=?", arrayOf(returnsOrder.uid.toString()))
        binding.orderNumberTv.text = cks.firstOrNull()?.stockFlowOrderNo ?: returnsOrder.stockFlowId.toString()
        binding.returnsStoreTv.text = returnsOrder.fromSdkUser?.company
        binding.enterpriseNameTv.text = returnsOrder.toSdkUser?.company
        binding.statusNameTv.text = getString(if (isReadOnly) R.string.done else R.string.wait_receipt)
        binding.remarkTv.text = if (TextUtils.isEmpty(returnsOrder.remarks)) "--" else returnsOrder.remarks
        // An open flow starts on the lines still to take, a decided one on all lines; onClick
        // keeps the two tabs exclusive.
        binding.needTakeProductTv.isActivated = !isReadOnly
        binding.allProductTv.isActivated = isReadOnly
        binding.saveCommitLl.visibility = if (isReadOnly) View.GONE else View.VISIBLE
        binding.searchLl.visibility = if (isReadOnly) View.GONE else View.VISIBLE
        binding.editHoldTv.visibility = View.GONE
        for (ck in cks) {
            val item = ReturnsOrderItem()
            item.productUid = ck.sdkProduct.uid
            item.productName = ck.sdkProduct.name
            item.productBarcode = ck.sdkProduct.barcode
            item.productUnitBaseName = ck.updateUnitName
            // Null quantities become zero so the subtractions in refreshTotalsFor never meet null.
            item.quantity = ck.updateStock ?: BigDecimal.ZERO
            item.giftUnitQuantity = ck.giftQuantity ?: BigDecimal.ZERO
            if (isReadOnly) {
                // Without a recorded actual, the quantity sent counts as received: sent 5, actual
                // null gives received 5 and a difference of 0.
                item.receiptQuanity = ck.actualQuantity ?: item.quantity
                item.receiptGiftQuanity = ck.actualGiftQuantity ?: item.giftUnitQuantity
            }
            allItems.add(item)
        }
        // Each change of the field runs addByBarcode, so a typed barcode is matched as soon as the
        // text is complete.
        binding.barcodeEt.doAfterTextChanged { addByBarcode(it.toString().trim()) }
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        // The keyboard fragment is placed but kept hidden.
        binding.keyboardFl.visibility = View.GONE
        binding.productCountTv.text = allItems.size.toString()
        binding.productRv.layoutManager = LinearLayoutManager(this)
        adapter = StoreReturnsProductAdapter(this, activeActivity, displayItems)
        binding.productRv.adapter = adapter
        // This fills each line's diffQty and diffGifQty, which filterItems hands to
        // OrderLines.filter, so it has to run before the first filter.
        refreshTotalsFor(this)
        filterItems()
        return super.onFirstWindowFocus()
    }

    /** Accepts the flow with each line's received quantities and the area it goes into. */
    private fun commitReceipt() {
        showLoadingById(R.string.commit_ing)
        // The clone is what is sent, with json cleared and confirmed set to 1; returnsOrder itself
        // is marked confirmed only after the service answers.
        val sync = returnsOrder.clone() as SdkSync
        sync.json = null
        sync.confirmed = 1
        val variances = ArrayList<SdkStockFlowVariance>()
        // Every line is sent, including those with nothing received, each carrying its actual and
        // gift quantities.
        for (item in allItems) {
            val variance = SdkStockFlowVariance()
            variance.productUid = item.productUid
            variance.productUnitName = item.productUnitBaseName
            variance.actualQuantity = item.currentFlowInQty
            variance.actualGiftQuantity = item.currentFlowInGifQty
            // An area uid of 0 means no area was picked, and then areaUid is left unset.
            if (item.productAreaUidFlowIn != 0L) variance.areaUid = item.productAreaUidFlowIn
            variances.add(variance)
        }
        val params: MutableMap<String, Any?> = java.util.HashMap(ApiConfig.commonParams)
        params["sdkSync"] = sync
        params["sdkStockFlowVariances"] = variances
        params["cashierUid"] = UserSession.getCashierUid()
        sendRequest(API_CONFIRM, params, null, ApiConfig.buildUrl(API_CONFIRM))
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = successTag(data) ?: return
        // The answer is matched by contains on the tag rather than by equality.
        if (tag.contains(API_CONFIRM)) {
            // the device's copy is accepted too, so the list (the device's unconfirmed flows) drops it
            returnsOrder.confirmed = 1
            SyncDao.getInstance().update(returnsOrder)
            finishCommitted()
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) = OrderLines.showScan(this, event, binding.barcodeEt)

    /** A scanned or typed barcode of a line adds one received; any other text filters the lines. */
    private fun addByBarcode(keyword: String) {
        // A read-only flow hides the search row, and this guard also ignores any text that reaches
        // the field there.
        if (adapter == null || isReadOnly) return
        val item = OrderLines.find(allItems, keyword) { it.productBarcode }
        if (item != null) {
            item.currentFlowInQty = item.currentFlowInQty.add(BigDecimal.ONE)
            playBeepSound()
            refreshTotalsFor(this)
            // This runs after the totals because it reads the diffQty they just set: sent 3 and
            // now received 4 gives -1, which counts as over.
            checkItemOverLimit(item)
        }
        // The list is filtered again whether or not a line matched, so text that is no barcode
        // narrows the rows.
        filterItems()
    }

    private fun filterItems() {
        val keyword = binding.barcodeEt.text.toString().trim()
        displayItems.clear()
        displayItems.addAll(OrderLines.filter(allItems, keyword, binding.needTakeProductTv.isActivated, false,
            { it.productBarcode }, { it.diffQty }, { it.diffGifQty }))
        binding.clearIv.visibility = if (keyword.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        adapter?.notifyDataSetChanged()
    }

    /**
     * More received than sent: with the in limit on, the line is set back to what was sent;
     * otherwise it is only told.
     */
    fun checkItemOverLimit(item: ReturnsOrderItem) {
        // Only the main quantity is checked; a negative difference means more was received than
        // sent, and zero or more returns at once.
        if (item.diffQty.signum() >= 0) return
        if (AppSettings.isFlowOutQtyLimit()) {
            // Resetting to the sent quantity brings the difference back to 0, and the row is
            // rebound to show it.
            item.currentFlowInQty = item.quantity
            refreshTotalsFor(this)
            speakContent(getString(R.string.voice_out_qty_limit))
            adapter?.notifyDataSetChanged()
        } else {
            speakContent(getString(R.string.voice_pick_exceed_order))
        }
    }

    /** type 0 takes one off (not below zero), 1 adds one; the field's watcher writes it into the line. */
    fun adjustQuantity(qtyEt: TextView, type: Int) =
        OrderLines.adjust(qtyEt, type, qtyEt.text.toString().toBigDecimalOrNull(), NumberUtil2::formatDecimal)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not a picked flow-in area yield null and are ignored; with no current
        // line the area is dropped.
        val area = OrderLines.pickedArea(resultCode, data, getString(R.string.select_flow_in_area)) ?: return
        currentItem?.productAreaUidFlowIn = area.areaUid
        currentItem?.productAreaNameFlowIn = area.areaName
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_iv -> binding.barcodeEt.setText("")
            R.id.all_product_tv, R.id.need_take_product_tv -> {
                // Only the need-take state reaches the filter; the all-products tab is its
                // opposite.
                binding.needTakeProductTv.isActivated = v.id == R.id.need_take_product_tv
                binding.allProductTv.isActivated = v.id == R.id.all_product_tv
                filterItems()
            }
            R.id.show_diff_tv -> {
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                // This changes no filtering and only rebinds the rows, which read the switch when
                // drawn.
                adapter?.notifyDataSetChanged()
            }
            R.id.commit_tv -> {
                // A commit needs at least one line with a positive received or gift quantity.
                if (allItems.none { it.currentFlowInQty.signum() > 0 || it.currentFlowInGifQty.signum() > 0 }) {
                    showToastById(R.string.need_flow_out_qty)
                    return
                }
                commitReceipt()
            }
        }
    }

    companion object {
        private const val API_CONFIRM = "auth/pad/sync/update/confirmed/"

        /** Works out each line's difference (sent less received) and the flow's totals. */
        fun refreshTotalsFor(activity: StoreReturnsActivity) {
            val items = activity.allItems
            val readOnly = activity.isReadOnly
            for (item in items) {
                // Difference is sent minus received: an open flow with 10 sent and 7 scanned gives
                // 3; a decided one uses the stored receipt, null counting as zero.
                item.diffQty = item.quantity.subtract(if (readOnly) item.receiptQuanity ?: BigDecimal.ZERO else item.currentFlowInQty)
                item.diffGifQty = item.giftUnitQuantity.subtract(if (readOnly) item.receiptGiftQuanity ?: BigDecimal.ZERO else item.currentFlowInGifQty)
            }
            val b = activity.binding
            OrderLines.showPair(items, { it.quantity }, { it.giftUnitQuantity }, b.purchaseNumTotalTv, b.purchaseNumTv,
                R.string.returns_and_gif_num, NumberUtil2::formatDecimal)
            OrderLines.showPair(items, { it.diffQty }, { it.diffGifQty }, b.diffNumTotalTv, b.diffNumTv,
                R.string.purchase_take_and_gif_num, NumberUtil2::formatDecimal, red = true)
            OrderLines.showPair(items, { if (readOnly) it.receiptQuanity ?: BigDecimal.ZERO else it.currentFlowInQty },
                { if (readOnly) it.receiptGiftQuanity ?: BigDecimal.ZERO else it.currentFlowInGifQty }, b.qtyTotalTv, b.qtyTv,
                R.string.real_purchase_and_gif_num, NumberUtil2::formatDecimal)
            // The summary difference row mirrors the total just shown.
            b.sumDiffNumTv.text = b.diffNumTotalTv.text
        }
    }
}
