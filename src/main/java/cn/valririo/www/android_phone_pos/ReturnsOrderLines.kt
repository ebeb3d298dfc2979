package cn.valririo.www.android_phone_pos

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import app.config.UserSession
import app.settings.AppSettings
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * A returns order's lines as the returns receipt (ReturnsActivity), the sales order distribution
 * (SalesOrderActivity) and the store sales stock-out (StoreSalesActivity) take them: asked of the service and loaded with the quantities held on this device, one more a
 * scanned barcode, the lines the search and the tabs show, the totals, and the quantities taken sent back. The two screens' bindings differ: their views are found under
 * root by the ids both layouts give them, once, before any row (whose views share some of those ids) is there.
 * done: the order opens read-only (all lines shown, no search nor commit), a scan adds nothing.
 */
class ReturnsOrderLines(private val screen: WarehouseRequestActivity, private val order: ReturnsOrder, root: View,
                        private val done: Boolean) {
    val allItems = ArrayList<ReturnsOrderItem>()
    val displayItems = ArrayList<ReturnsOrderItem>()
    var adapter: RecyclerView.Adapter<*>? = null
        private set
    private val views = HashMap<Int, View>()

    init {
        for (id in intArrayOf(R.id.product_count_tv, R.id.product_rv, R.id.barcode_et, R.id.show_diff_tv, R.id.need_take_product_tv,
                R.id.all_product_tv, R.id.save_commit_ll, R.id.search_ll, R.id.clear_iv, R.id.record_count_tv, R.id.purchase_num_total_tv, R.id.purchase_num_tv, R.id.real_num_total_tv,
                R.id.real_num_tv, R.id.diff_num_total_tv, R.id.diff_num_tv, R.id.qty_total_tv, R.id.qty_tv, R.id.sum_diff_num_tv)) {
            views[id] = root.findViewById(id)
        }
        text(R.id.need_take_product_tv).isActivated = !done
        text(R.id.all_product_tv).isActivated = done
        views[R.id.save_commit_ll]!!.visibility = if (done) View.GONE else View.VISIBLE
        views[R.id.search_ll]!!.visibility = if (done) View.GONE else View.VISIBLE
    }

    private fun text(id: Int) = views[id] as TextView

    /**
     * Shows the order's number, party (in partyTv), state and remark, hands a typed barcode to addByBarcode, puts the
     * number keyboard (hidden) in keyboard_fl and asks for the lines; the keyboard is handed back.
     */
    fun start(root: View, partyTv: TextView, overLimit: (ReturnsOrderItem) -> Unit): NumberKeyboardFragment {
        root.findViewById<TextView>(R.id.order_number_tv).text = order.orderNumber
        partyTv.text = order.enterpriseName
        root.findViewById<TextView>(R.id.status_name_tv).text = order.statusName
        root.findViewById<TextView>(R.id.remark_tv).text = if (TextUtils.isEmpty(order.remarks)) "--" else order.remarks
        text(R.id.barcode_et).doAfterTextChanged { addByBarcode(it.toString(), overLimit) }
        val keyboard = NumberKeyboardFragment()
        keyboard.setInputType(0)
        screen.switchFragment(keyboard, R.id.keyboard_fl, false)
        root.findViewById<View>(R.id.keyboard_fl).visibility = View.GONE
        request()
        return keyboard
    }

    /** Asks the service for the order's lines (onRespond takes them). */
    fun request() {
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params["id"] = order.id
        screen.sendRequest(LINES_PATH, params, Array<ReturnsOrderItem>::class.java)
        screen.showLoading()
    }

    /** Sends the lines with a quantity or gift quantity taken, with commitParams. */
    private fun commit(commitParams: Map<String, Any?>) {
        screen.showLoadingById(R.string.commit_ing)
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params["id"] = order.id
        params["cashierUid"] = UserSession.getCashierUid()
        params.putAll(commitParams)
        params["items"] = OrderLines.counted(allItems, { it.productUid }, { it.currentFlowInQty }, { it.currentFlowInGifQty })
        screen.sendRequest(COMMIT_PATH, params, ReturnsOrder::class.java)
    }

    /** The screen's answer: the lines, shown by the adapter rows makes; or the commit kept, the held quantities dropped. */
    fun onRespond(data: ApiRespondData<*>, rows: () -> RecyclerView.Adapter<*>) {
        val tag = screen.successTag(data) ?: return
        if (tag.contains(LINES_PATH)) {
            @Suppress("UNCHECKED_CAST")
            load(data.result as Array<ReturnsOrderItem>, rows())
        } else if (tag.contains(COMMIT_PATH)) {
            PurchaseOrderItemHoldDao.instance.deleteByReturns(order)
            screen.finishCommitted()
        }
    }

    /** The order's lines came: the quantities held on this device for the order come back onto them; rows shows them. */
    private fun load(items: Array<ReturnsOrderItem>, rows: RecyclerView.Adapter<*>) {
        allItems.clear()
        allItems.addAll(items)
        val holds = PurchaseOrderItemHoldDao.instance.queryByOrderId(order.id)
        for (item in allItems) {
            holds.firstOrNull { it.barcode == item.productBarcode }?.let {
                item.currentFlowInQty = it.quantity
                item.currentFlowInGifQty = it.giftQuantity
            }
        }
        text(R.id.product_count_tv).text = allItems.size.toString()
        refreshTotals()
        val productRv = views[R.id.product_rv] as RecyclerView
        productRv.layoutManager = LinearLayoutManager(screen)
        adapter = rows
        productRv.adapter = rows
        filter()
    }

    /**
     * A scanned or typed barcode of a line adds one to its quantity (then overLimit checks the line); any other text
     * filters the lines.
     */
    fun addByBarcode(keyword: String, overLimit: (ReturnsOrderItem) -> Unit = {}) {
        if (adapter == null || done) return
        val item = OrderLines.find(allItems, keyword) { it.productBarcode }
        if (item != null) {
            item.currentFlowInQty = item.currentFlowInQty.add(BigDecimal.ONE)
            screen.playBeepSound()
            refreshTotals()
            PurchaseOrderItemHoldDao.instance.saveReturnsHold(order, item)
            overLimit(item)
        }
        filter()
    }

    fun filter() {
        val keyword = text(R.id.barcode_et).text.toString()
        displayItems.clear()
        displayItems.addAll(OrderLines.filter(allItems, keyword, text(R.id.show_diff_tv).isActivated,
            text(R.id.need_take_product_tv).isActivated, { it.productBarcode }, { it.diffQty }, { it.diffGifQty }))
        views[R.id.clear_iv]!!.visibility = if (keyword.isEmpty()) View.INVISIBLE else View.VISIBLE
        text(R.id.record_count_tv).text = screen.getString(R.string.record_count, displayItems.size)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The search's clear, the tabs (all lines / those still short), the differences switch, and the commit (with
     * commitParams): refused, told, with nothing taken.
     */
    fun onClick(id: Int, commitParams: Map<String, Any?> = emptyMap()) {
        when (id) {
            R.id.clear_iv -> text(R.id.barcode_et).text = ""
            R.id.all_product_tv, R.id.need_take_product_tv -> {
                text(R.id.need_take_product_tv).isActivated = id == R.id.need_take_product_tv
                text(R.id.all_product_tv).isActivated = id == R.id.all_product_tv
                filter()
            }
            R.id.show_diff_tv -> {
                text(R.id.show_diff_tv).isActivated = !text(R.id.show_diff_tv).isActivated
                filter()
            }
            R.id.commit_tv -> {
                if (allItems.none { it.currentFlowInQty.signum() > 0 || it.currentFlowInGifQty.signum() > 0 }) {
                    screen.showToastById(R.string.need_flow_out_qty)
                    return
                }
                commit(commitParams)
            }
        }
    }

    /**
     * More than the order asks for: with the out limit on, the line is set back to what is left to
     * send; otherwise it is only told.
     */
    fun checkOutQtyLimit(item: ReturnsOrderItem) {
        if (item.diffQty.signum() >= 0) return
        if (AppSettings.isFlowOutQtyLimit()) {
            item.currentFlowInQty = item.quantity.subtract(item.receiptQuanity).max(BigDecimal.ZERO)
            refreshTotals()
            PurchaseOrderItemHoldDao.instance.saveReturnsHold(order, item)
            screen.speakContent(screen.getString(R.string.voice_out_qty_limit))
            adapter?.notifyDataSetChanged()
        } else {
            screen.speakContent(screen.getString(R.string.voice_pick_exceed_order))
        }
    }

    /** Works out each line's difference (asked less taken before less taken now) and the order's totals. */
    fun refreshTotals() {
        for (item in allItems) {
            item.diffQty = item.quantity.subtract(item.receiptQuanity).subtract(item.currentFlowInQty)
            item.diffGifQty = item.giftUnitQuantity.subtract(item.receiptGiftQuanity).subtract(item.currentFlowInGifQty)
        }
        OrderLines.showPair(allItems, { it.quantity }, { it.giftUnitQuantity }, text(R.id.purchase_num_total_tv),
            text(R.id.purchase_num_tv), R.string.order_and_gif_num, NumberUtil2::formatNumber)
        OrderLines.showPair(allItems, { it.receiptQuanity }, { it.receiptGiftQuanity }, text(R.id.real_num_total_tv),
            text(R.id.real_num_tv), R.string.dist_and_gif_num, NumberUtil2::formatNumber)
        OrderLines.showPair(allItems, { it.diffQty }, { it.diffGifQty }, text(R.id.diff_num_total_tv),
            text(R.id.diff_num_tv), R.string.dist_and_gif_num, NumberUtil2::formatNumber, red = true)
        OrderLines.showPair(allItems, { it.currentFlowInQty }, { it.currentFlowInGifQty }, text(R.id.qty_total_tv),
            text(R.id.qty_tv), R.string.dist_and_gif_num, NumberUtil2::formatNumber)
        text(R.id.sum_diff_num_tv).text = text(R.id.diff_num_total_tv).text
    }

    companion object {
        private const val LINES_PATH = "pos/v1/EnterpriseWarehouse/GetProductRequestSplitWithItems"
        private const val COMMIT_PATH = "pos/v1/EnterpriseWarehouse/UpdateProductRequestSplitRationQuantity"
    }
}
