/*
 * Packs a store's split request, opened by SplitPickingOrdersActivity with the request under
 * "pickingOrder" and its picking order numbers under "orderList". It loads the picked lines of
 * those picking orders, takes the packed quantities by scanning or typing (AllocationQuantityWatcher
 * writes a typed one into the line), points at the next line still short (the next-product pop-up,
 * PackagingActivityDialogCallback) and commits the packing; an OK result closes the split list too.
 */
package cn.valririo.www.android_phone_pos.order_package

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import app.config.UserSession
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPickingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.mo.warehose.ProductRequestOrder
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * One onClick handles the five header and footer views wired in onFirstWindowFocus.
 */
class PackagingActivity : WarehouseRequestActivity(), View.OnClickListener {
    lateinit var binding: ActivityPickingBinding
    /**
     * Assigned only in onCreate. A missing extra throws at the cast there.
     */
    lateinit var pickingOrder: ProductRequestOrder
    /**
     * If the extra is absent this becomes an empty list, which is still sent with the item request
     * and shown as the plan number text.
     */
    private var orderList = ArrayList<String>()

    /**
     * Holds every loaded line. Quantities are changed on these objects, and totals, barcode
     * matching, the next button and the commit all read this list rather than displayItems.
     */
    private val allItems = ArrayList<PickingOrderItem>()
    /** The lines shown (all, or those matching the barcode field); the adapter binds this list. */
    val displayItems = ArrayList<PickingOrderItem>()
    /** The line the next button last pointed at; its pop-up's callback scrolls to it. */
    var currentItem: PickingOrderItem? = null
    private var adapter: CommonRecyclerViewAdapter<PickingOrderItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered in onCreate, before onFirstWindowFocus sends the item request, so the
        // @Subscribe handlers can receive its answer.
        registerBus()
        pickingOrder = intent.getSerializableExtra("pickingOrder") as ProductRequestOrder
        @Suppress("UNCHECKED_CAST")
        orderList = intent.getSerializableExtra("orderList") as ArrayList<String>? ?: ArrayList()
        binding.titleTv.text = getString(R.string.fun_order_package)
        binding.rightTv.visibility = View.GONE
        binding.commitTv.text = getString(R.string.package_divide)
    }

    override fun onFirstWindowFocus(): Boolean {
        for (v in arrayOf(binding.backIv, binding.clearIv, binding.showDiffTv, binding.nextTv, binding.commitTv)) {
            v.setOnClickListener(this)
        }
        binding.companyNameTv.text = pickingOrder.requestOrganizationName
        binding.orderNoTv.text = pickingOrder.productRequestOrderNumber
        binding.planNoTv.text = orderList.joinToString(", ")
        binding.statusTv.text = pickingOrder.packageableStatus
        binding.remarkTv.text = if (TextUtils.isEmpty(pickingOrder.remark)) "--" else pickingOrder.remark
        binding.realPickNumTv.text = getString(R.string.packed_num)
        binding.editHoldTv.visibility = View.GONE
        binding.sortLl.visibility = View.GONE
        binding.keyboardLl.visibility = View.GONE
        // Every change to the field runs addByBarcode: typing, a scan's setText, or the clear
        // button. Text that matches no barcode only refilters the list.
        binding.barcodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                addByBarcode(s.toString().trim())
            }
        })
        // A copy of the common parameters, so adding the order keys leaves the shared map
        // unchanged.
        val params: MutableMap<String, Any> = java.util.HashMap(ApiConfig.commonParams)
        params["prOrderNumber"] = pickingOrder.productRequestOrderNumber
        params["pickingOrderNumbers"] = orderList
        // The answer arrives on the bus in onHttpRespond, which recognises it by a tag containing
        // API_ITEMS.
        sendRequest(API_ITEMS, params, Array<PickingOrderItem>::class.java)
        showLoading()
        return super.onFirstWindowFocus()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Responses without a success tag are ignored here.
        val tag = successTag(data) ?: return
        if (tag.contains(API_ITEMS)) {
            allItems.clear()
            @Suppress("UNCHECKED_CAST")
            allItems.addAll(data.result as Array<PickingOrderItem>)
            binding.productCountTv.text = allItems.size.toString()
            // The adapter exists only after the items arrive, so until then addByBarcode ignores
            // input because adapter is null.
            binding.recyclerView.layoutManager = LinearLayoutManager(this)
            // Bound to displayItems, so filterItems decides which lines appear.
            adapter = object : CommonRecyclerViewAdapter<PickingOrderItem>(activeActivity, displayItems, R.layout.adapter_picking_product) {
                override fun convert(holder: ViewHolder, item: PickingOrderItem, position: Int) {
                    holder.setText(R.id.area_position_tv, getString(R.string.divide_stock_area, "-", item.stockPosition ?: "-"))
                    holder.setText(R.id.name_tv, item.productName)
                    holder.setText(R.id.category_tv, item.categoryName)
                    holder.setText(R.id.barcode_tv, item.barcode)
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.showUnitName))
                    holder.setText(R.id.desc_tv, getString(R.string.package_task_num))
                    holder.setText(R.id.real_pick_num_tv0, getString(R.string.packed_num))
                    holder.setVisible(R.id.desc_qty_tv, View.GONE)
                    holder.setVisible(R.id.detail_ll, View.GONE)
                    holder.setVisible(R.id.check_tv, View.GONE)
                    holder.setVisible(R.id.traceability_code_ll, View.GONE)
                    // The difference row is shown only while the show-diff toggle is on. Toggling
                    // calls filterItems, which notifies the adapter so every row is bound again.
                    holder.setVisible(R.id.diff_num_ll, if (binding.showDiffTv.isActivated) View.VISIBLE else View.GONE)
                    holder.setText(R.id.qty_tv, NumberUtil2.formatNumber(item.requestQuantity))
                    holder.setText(R.id.diff_num_tv, NumberUtil2.formatNumber(item.diffQty))
                    // The recycled row's watcher goes before the new line's quantity is filled in.
                    val qtyEt = holder.getView<TextView>(R.id.qty_actual_et)
                    (qtyEt.tag as? TextWatcher)?.let { qtyEt.removeTextChangedListener(it) }
                    // Filled while no watcher is attached, so this value is not written into the
                    // line the recycled row showed before.
                    qtyEt.text = NumberUtil2.formatNumber(item.allocationQuantity)
                    val watcher = AllocationQuantityWatcher(item, this@PackagingActivity, holder)
                    qtyEt.addTextChangedListener(watcher)
                    // The watcher is stored in the view's tag so that the next bind of this
                    // recycled row can find it and remove it.
                    qtyEt.tag = watcher
                    // The minus and plus buttons change only the field text; the line's quantity
                    // follows through the row's watcher.
                    holder.setOnClickListener(R.id.qty_actual_sub_iv) { adjustQty(qtyEt, -1) }
                    holder.setOnClickListener(R.id.qty_actual_add_iv) { adjustQty(qtyEt, 1) }
                }
            }
            binding.recyclerView.adapter = adapter
            // Totals are computed first, then filterItems fills displayItems and notifies the new
            // adapter.
            refreshTotals()
            filterItems()
        } else if (tag.contains(API_PACKAGE)) {
            finishCommitted()
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // setText calls the field's watcher even when the text has not changed, so scanning the
        // same code twice packs two. selectAll lets the next scan or keystroke replace the code.
        if (event.type == 0 && !isScanThrottled() && event.data != null) {
            binding.barcodeEt.setText(event.data.trim())
            binding.barcodeEt.selectAll()
        }
    }

    /** A line's barcode, scanned or typed, packs one more of it; any other text filters the lines. */
    private fun addByBarcode(keyword: String) {
        if (adapter == null) return
        // Matches the first line whose barcode equals the text exactly, ignoring case. A partial
        // code matches no line but still filters the list.
        val item = allItems.firstOrNull { it.barcode.equals(keyword, ignoreCase = true) }
        if (item != null) {
            // For example, a line with 3 packed becomes 4. There is no upper limit; going over is
            // only announced by voice.
            item.allocationQuantity = item.allocationQuantity.add(BigDecimal.ONE)
            playBeepSound()
            refreshTotals()
            // Checked after the increment: a zero difference announces the line full, and a
            // negative one announces too many packed.
            if (item.diffQty.signum() == 0) speakContent(getString(R.string.voice_product_is_full_pick_next))
            if (item.diffQty.signum() < 0) speakContent(getString(R.string.voice_pick_exceed_order))
        }
        filterItems()
    }

    private fun filterItems() {
        val keyword = binding.barcodeEt.text.toString().trim().lowercase()
        displayItems.clear()
        for (item in allItems) {
            // A substring match with case folded, unlike the exact match in addByBarcode: "12"
            // shows every line whose barcode contains 12.
            if (keyword.isNotEmpty() && !item.barcode.lowercase().contains(keyword)) continue
            // While the toggle is on, lines with no difference are hidden.
            if (binding.showDiffTv.isActivated && item.diffQty.signum() == 0) continue
            displayItems.add(item)
        }
        // The clear button is visible only while there is filter text.
        binding.clearIv.visibility = if (keyword.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.recordCountTv.text = getString(R.string.record_count, displayItems.size)
        adapter?.notifyDataSetChanged()
    }

    private fun adjustQty(qtyEt: TextView, step: Int) {
        // If the field does not hold a number, the buttons leave it as it is.
        var qty = qtyEt.text.toString().toBigDecimalOrNull() ?: return
        qty = qty.add(BigDecimal(step))
        // A result below zero is refused, so 0 stays 0, and 0.5 cannot be stepped down either,
        // because 0.5 - 1 is negative.
        if (qty.signum() < 0) return
        qtyEt.text = NumberUtil2.formatNumber(qty)
    }

    /** The picked, packed and short totals over all lines. */
    fun refreshTotals() {
        // Sums over allItems, so the filter does not affect the totals. For example, requests of 5
        // and 3 with 4 and 3 packed give 8 requested, 7 packed and 1 short.
        var request = BigDecimal.ZERO
        var packed = BigDecimal.ZERO
        for (item in allItems) {
            request = request.add(item.requestQuantity)
            packed = packed.add(item.allocationQuantity)
        }
        binding.requestNumTv.text = NumberUtil2.formatNumber(request)
        binding.realNumTv.text = NumberUtil2.formatNumber(packed)
        binding.diffNumTv.text = NumberUtil2.formatNumber(request.subtract(packed))
        binding.sumDiffNumTv.text = binding.diffNumTv.text
        // The same shortfall, request minus packed, is also kept in accumulatedQty.
        accumulatedQty = request.subtract(packed)
    }

    private fun commitPackage() {
        showLoadingById(R.string.commit_ing)
        // One entry per loaded line, including lines with nothing packed and lines the filter
        // hides.
        val items = ArrayList<Map<String, Any>>()
        for (item in allItems) {
            items.add(mapOf("itemId" to item.itemId, "productUid" to item.productUid, "allocationQuantity" to item.allocationQuantity))
        }
        val params: MutableMap<String, Any?> = java.util.HashMap(ApiConfig.commonParams)
        params["prOrderNumber"] = pickingOrder.productRequestOrderNumber
        params["cashierUid"] = UserSession.getCashierUid()
        params["items"] = items
        // No result type is passed because only the success tag matters; onHttpRespond then calls
        // finishCommitted.
        sendRequest(API_PACKAGE, params, null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.clear_iv -> binding.barcodeEt.setText("")
            R.id.show_diff_tv -> {
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                filterItems()
            }
            R.id.next_tv -> {
                // Takes the first line in load order with a positive difference, not the line
                // shown or last scanned. Over-packed lines, whose difference is negative, are
                // passed over.
                val next = allItems.firstOrNull { it.diffQty.signum() > 0 }
                if (next == null) {
                    showToast(getString(R.string.voice_task_finish))
                    return
                }
                currentItem = next
                // The position text is left empty when the line has no stock position.
                showNextProductInfo(getString(R.string.next_pick_product_name) + next.productName,
                    getString(R.string.next_pick_product_qty) + NumberUtil2.formatNumber(next.diffQty),
                    if (TextUtils.isEmpty(next.stockPosition)) "" else getString(R.string.next_pick_product_position) + next.stockPosition,
                    PackagingActivityDialogCallback(this))
            }
            R.id.commit_tv -> {
                // Committing needs at least one line with a positive packed quantity; lines that
                // are still short do not block it.
                if (allItems.none { it.allocationQuantity.signum() > 0 }) {
                    showToastById(R.string.need_flow_out_qty)
                    return
                }
                commitPackage()
            }
        }
    }

    companion object {
        private const val API_ITEMS = "pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitPackageItems"
        private const val API_PACKAGE = "pos/v1/ChainStoreSupplyWarehouse/PackageStoreSplit"
    }
}
