/*
 * Stocks in a purchase order, opened from the purchase list (PurchaseActivity, request 1919) with
 * the order under "purchaseOrder". It loads the order's lines, takes the quantities received by
 * scanning or typing (PurchaseProductAdapter and its watchers write them into the lines and the
 * local hold), and submits them; the stocked-in order then goes back to the list. An order already
 * stocked in opens read-only.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import app.config.UserSession
import app.navigation.WarehouseJobRequests
import app.repo.PurchaseOrderItemHoldDao
import app.settings.AppSettings
import app.ui.ScanLauncher
import cn.valririo.www.android_phone_pos.OrderLines
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityPurchaseStockInBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PurchaseOrder
import cn.valririo.www.mo.warehose.PurchaseOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class PurchaseFlowInActivity : WarehouseRequestActivity(), View.OnClickListener {
    lateinit var binding: ActivityPurchaseStockInBinding

    /**
     * Set in onCreate from the "purchaseOrder" extra. Its id keys the detail request, the commit
     * and the device-held quantities, and its area is the default for lines that have none.
     */
    lateinit var purchaseOrder: PurchaseOrder

    /** Stocked in already: the lines are shown without their quantity rows. */
    private var done = false

    /** The line whose storage area is being picked (set by the adapter before the picker opens). */
    var selectedItem: PurchaseOrderItem? = null

    /**
     * Every line of the order; totals, barcode lookup, the commit check and the commit itself all
     * read this list, so lines hidden by the filter are still counted and sent.
     */
    private val allItems = ArrayList<PurchaseOrderItem>()
    /**
     * The filtered subset the adapter shows; filterItems clears and rebuilds it each time.
     */
    private val displayItems = ArrayList<PurchaseOrderItem>()
    /**
     * Stays null until the detail answer arrives; addByBarcode uses that null to ignore text typed
     * or scanned before the lines exist.
     */
    private var adapter: PurchaseProductAdapter? = null
    /**
     * Assigned only in onFirstWindowFocus, so reading it earlier (for example through
     * getKeyboardOf) throws UninitializedPropertyAccessException.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment

    fun getBindingOf(): ActivityPurchaseStockInBinding = binding

    fun isDoneOf(): Boolean = done

    fun getKeyboardOf(): NumberKeyboardFragment = keyboardFragment

    /** A typed quantity; empty or unreadable text counts as zero. */
    fun parseQtyOf(text: CharSequence?): BigDecimal =
        if (TextUtils.isEmpty(text)) BigDecimal.ZERO else (text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseStockInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        purchaseOrder = intent.getSerializableExtra("purchaseOrder") as PurchaseOrder
        // The status is compared as displayed text, so read-only mode depends on the server's
        // status name matching the done_flow_in string.
        done = purchaseOrder.statusName == getString(R.string.done_flow_in)
    }

    /**
     * The listeners, header texts, keyboard and first request are set up once, on the first window
     * focus, rather than in onCreate.
     */
    override fun onFirstWindowFocus(): Boolean {
        findViewById<View>(R.id.back_iv)?.setOnClickListener(this)
        binding.allProductTv.setOnClickListener(this)
        binding.needTakeProductTv.setOnClickListener(this)
        binding.showDiffTv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.orderNumberTv.text = purchaseOrder.orderNumber
        binding.supplierNameTv.text = purchaseOrder.supplierName
        binding.statusNameTv.text = purchaseOrder.statusName
        binding.remarkTv.text = if (TextUtils.isEmpty(purchaseOrder.remarks)) "--" else purchaseOrder.remarks
        // A read-only order opens on the all-products tab and an open one on the still-to-take
        // tab; filterItems reads these activated flags.
        binding.needTakeProductTv.isActivated = !done
        binding.allProductTv.isActivated = done
        binding.saveCommitLl.visibility = if (done) View.GONE else View.VISIBLE
        binding.searchLl.visibility = if (done) View.GONE else View.VISIBLE
        // Each text change runs addByBarcode, including text set by a scan result, a scanner event
        // or the clear button.
        binding.barcodeEt.doAfterTextChanged { addByBarcode(it.toString()) }
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        // The keyboard fragment is attached into keyboard_fl and then hidden until something else
        // shows it.
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardFl.visibility = View.GONE
        requestDetail()
        return super.onFirstWindowFocus()
    }

    private fun requestDetail() {
        val tag = "pos/v1/ChainStoreSupplyWarehouse/GetProductPurchaseWithItems"
        // Copying commonParams into a new map keeps the added "id" out of the shared parameters.
        val params: MutableMap<String, Any> = java.util.HashMap(ApiConfig.commonParams)
        params["id"] = purchaseOrder.id
        sendRequest(tag, params, PurchaseOrder::class.java)
        // The loading indicator is shown after the request is sent.
        showLoading()
    }

    /** Sends the lines with a quantity or gift quantity typed, into the area picked for the order. */
    private fun commitFlowIn() {
        showLoadingById(R.string.commit_ing)
        val tag = "pos/v1/ChainStoreSupplyWarehouse/UpdateProductPurchaseStockQuantity"
        val params: MutableMap<String, Any?> = java.util.HashMap(ApiConfig.commonParams)
        params["id"] = purchaseOrder.id
        params["cashierUid"] = UserSession.getCashierUid()
        params["productAreaUid"] = purchaseOrder.productAreaUid
        // The lines come from allItems, so a quantity typed on a line the current filter hides is
        // still submitted.
        params["items"] = OrderLines.counted(allItems, { it.productUid }, { it.currentFlowInQty }, { it.currentFlowInGifQty })
        sendRequest(tag, params, PurchaseOrder::class.java)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Answers without a success tag stop here.
        val tag = successTag(data) ?: return
        // The two answers are told apart by a substring of their request path.
        if (tag.contains("GetProductPurchaseWithItems")) {
            val order = data.result as PurchaseOrder
            allItems.clear()
            // A null itemList leaves the order with no lines.
            allItems.addAll(order.itemList ?: ArrayList())
            // Quantities held on this device for the order come back onto its lines.
            val holds = PurchaseOrderItemHoldDao.instance.queryByOrderId(purchaseOrder.id)
            for (item in allItems) {
                // Holds match lines by barcode, and the first matching hold wins. A line with no
                // hold keeps the quantities the server sent.
                holds.firstOrNull { it.barcode == item.barcode }?.let {
                    item.currentFlowInQty = it.quantity
                    item.currentFlowInGifQty = it.giftQuantity
                }
                // A line with no area of its own takes the order's area, so the adapter always has
                // an area to show and change for it.
                if (TextUtils.isEmpty(item.productAreaUid)) {
                    item.productAreaUid = purchaseOrder.productAreaUid
                    item.productAreaName = purchaseOrder.productAreaName
                }
            }
            binding.productCountTv.text = allItems.size.toString()
            binding.productRv.layoutManager = LinearLayoutManager(this)
            // The adapter is created only here, once the lines are in, which ends addByBarcode's
            // early return.
            adapter = PurchaseProductAdapter(this, activeActivity, displayItems)
            binding.productRv.adapter = adapter
            filterItems()
        } else if (tag.contains("UpdateProductPurchaseStockQuantity")) {
            // Holds are removed only after the commit succeeds, so quantities typed before a
            // failed commit stay on the device.
            PurchaseOrderItemHoldDao.instance.deleteByPurchaseOrder(purchaseOrder)
            finishCommitted()
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) = OrderLines.showScan(this, event, binding.barcodeEt)

    /** A scanned or typed barcode of a line adds one to its quantity; any other text filters the lines. */
    private fun addByBarcode(keyword: String) {
        // Does nothing before the detail has loaded or when the order is read-only.
        if (adapter == null || done) return
        val item = OrderLines.find(allItems, keyword) { it.barcode }
        if (item != null) {
            // For example, a line at 2 becomes 3 for each scan of its barcode.
            item.currentFlowInQty = item.currentFlowInQty.add(BigDecimal.ONE)
            playBeepSound()
            // The hold is saved before the limit check; if checkFlowInLimitOf caps the line, it
            // saves the hold again with the capped value.
            PurchaseOrderItemHoldDao.instance.savePurchaseHold(purchaseOrder, item)
            checkFlowInLimitOf(item)
        }
        // filterItems runs whether or not a line matched, using the field's current text as the
        // keyword.
        filterItems()
    }

    private fun filterItems() {
        val keyword = binding.barcodeEt.text.toString()
        displayItems.clear()
        displayItems.addAll(OrderLines.filter(allItems, keyword, binding.showDiffTv.isActivated, binding.needTakeProductTv.isActivated,
            { it.barcode }, { it.diffQty }, { it.diffGifQty }))
        // INVISIBLE rather than GONE keeps the clear icon's space in the layout.
        binding.clearIv.visibility = if (keyword.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        adapter?.notifyDataSetChanged()
        updateTotals()
    }

    /**
     * More than the order asks for: with the stock-in limit on, the line is set back to what is
     * left to take in; otherwise it is only told.
     */
    fun checkFlowInLimitOf(item: PurchaseOrderItem) {
        // Only a negative diffQty (more than the order asks for) goes on.
        if (item.diffQty.signum() >= 0) return
        if (AppSettings.isFlowInQtyLimit()) {
            // For example, with quantity 10 and stockFlowQuantity 4 the line is set to 6; with
            // stockFlowQuantity 12 the difference is -2 and max brings it to 0.
            item.currentFlowInQty = item.quantity.subtract(item.stockFlowQuantity).max(BigDecimal.ZERO)
            PurchaseOrderItemHoldDao.instance.savePurchaseHold(purchaseOrder, item)
            speakContent(getString(R.string.voice_out_qty_limit))
            adapter?.notifyDataSetChanged()
            updateTotals()
        } else {
            speakContent(getString(R.string.voice_pick_exceed_order))
        }
    }

    /** calType 0 takes one off (not below zero), 1 adds one; the field's watcher writes it into the line. */
    fun adjustQty(qtyEt: TextView, calType: Int) = OrderLines.adjust(qtyEt, calType, parseQtyOf(qtyEt.text), NumberUtil2::format)

    fun updateTotals() {
        OrderLines.showPair(allItems, { it.quantity }, { it.giftQuantity }, binding.purchaseNumTotalTv, binding.purchaseNumTv,
            R.string.purchase_and_gif_num, NumberUtil2::format)
        OrderLines.showPair(allItems, { it.stockFlowQuantity }, { it.stockFlowGiftQuantity }, binding.realNumTotalTv, binding.realNumTv,
            R.string.real_purchase_and_gif_num, NumberUtil2::format)
        OrderLines.showPair(allItems, { it.diffQty }, { it.diffGifQty }, binding.diffNumTotalTv, binding.diffNumTv,
            R.string.real_purchase_and_gif_num, NumberUtil2::format, red = true)
        OrderLines.showPair(allItems, { it.currentFlowInQty }, { it.currentFlowInGifQty }, binding.qtyTotalTv, binding.qtyTv,
            R.string.current_purchase_and_gif_num, NumberUtil2::format)
        // The summary line reuses the total difference text just written.
        binding.sumDiffNumTv.text = binding.diffNumTotalTv.text
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // A scanned code goes into the search field, whose watcher then runs addByBarcode.
            58 -> binding.barcodeEt.setText(data!!.getStringExtra("qrCode"))
            // The storage area picked for a line (PurchaseProductAdapter's area button).
            6661 -> {
                // Only the first name picked is used. It is matched against the area rules by
                // name, and if no rule matches, the line is left unchanged.
                val names = data?.getSerializableExtra("select_data") as ArrayList<String>?
                val item = selectedItem
                if (item != null && ListUtil.isNotEmpty(names)) {
                    WarehouseJobRequests.Api.getProductAreaRules().firstOrNull { it.areaName == names!![0] }?.let {
                        item.productAreaUid = it.areaUid.toString()
                        item.productAreaName = it.areaName
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.clear_iv -> binding.barcodeEt.setText("")
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
            R.id.all_product_tv, R.id.need_take_product_tv -> {
                // The two tabs exclude each other: the one tapped becomes active and the other
                // inactive.
                binding.needTakeProductTv.isActivated = v!!.id == R.id.need_take_product_tv
                binding.allProductTv.isActivated = v!!.id == R.id.all_product_tv
                filterItems()
            }
            R.id.show_diff_tv -> {
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                filterItems()
            }
            R.id.commit_tv -> {
                // The commit is refused when no line has a positive quantity or gift quantity.
                if (allItems.none { it.currentFlowInQty.signum() > 0 || it.currentFlowInGifQty.signum() > 0 }) {
                    showToastById(R.string.need_flow_in_qty)
                    return
                }
                commitFlowIn()
            }
        }
    }

    companion object {
        /**
         * Lets other code recompute the totals through the activity instance passed in.
         */
        fun updateTotalsOf(activity: PurchaseFlowInActivity) = activity.updateTotals()
    }
}
