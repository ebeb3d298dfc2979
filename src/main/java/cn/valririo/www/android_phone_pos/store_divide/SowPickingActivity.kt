/*
 * Picks a gather (sow) picking order, opened by SowPickingListActivity with the order under "pickingOrder"
 * (request 6663). It loads the order's lines by its plan number, takes the picked quantities scanned, typed
 * (QuantityWatcher writes a typed one into the line and holds it on the device) or read from RFID tags (the
 * reader's reads go to RfidInputHandler; when reading stops RFIDResultDialog shows them and sets the lines'
 * quantities from the tags taken), points at the next line still short (ScrollCallback scrolls to it) and
 * commits the pick; an OK result makes the list reload.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import app.config.UserSession
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySowPickingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import rfid.RfidInputHandler
import java.math.BigDecimal

class SowPickingActivity : WarehouseRequestActivity(), View.OnClickListener {
    lateinit var binding: ActivitySowPickingBinding
    lateinit var pickingOrder: PickingOrder

    private val allItems = ArrayList<PickingOrderItem>()
    /** The lines shown (all, or those matching the barcode field); the adapter binds this list. */
    val displayedItems = ArrayList<PickingOrderItem>()
    /** The line the next button last pointed at; its pop-up's callback scrolls to it. */
    var currentItem: PickingOrderItem? = null
    private var adapter: CommonRecyclerViewAdapter<PickingOrderItem>? = null
    private var searchText = ""
    /** The lines by product, for the RFID reads. */
    private val itemsByProduct = HashMap<Long, PickingOrderItem>()
    private val rfidHandler = RfidInputHandler(itemsByProduct)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySowPickingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        pickingOrder = intent.getSerializableExtra("pickingOrder") as PickingOrder
        binding.titleTv.text = getString(R.string.fun_sow_order)
    }

    override fun onFirstWindowFocus(): Boolean {
        for (v in arrayOf(binding.backIv, binding.clearIv, binding.showDiffTv, binding.nextTv, binding.commitTv, binding.scanLlRfid)) {
            v.setOnClickListener(this)
        }
        binding.companyNameTv.text = pickingOrder.companyName
        binding.orderNumberTv.text = pickingOrder.productRequestOrderNumber
        binding.pickOrderNumberTv.text = pickingOrder.allocatePlanOrderNo
        binding.statusNameTv.text = pickingOrder.allocationPlanStatusName
        binding.remarkTv.text = if (TextUtils.isEmpty(pickingOrder.remarks)) "--" else pickingOrder.remarks
        // A picked or shipped order is shown, not picked again.
        val done = pickingOrder.allocationPlanStatusName == getString(R.string.done_pick)
                || pickingOrder.allocationPlanStatusName == getString(R.string.flow_out_done)
        binding.saveCommitLl.visibility = if (done) View.GONE else View.VISIBLE
        binding.barcodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                searchText = s.toString().trim()
                refreshList(true)
            }
        })
        val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        params["allocationPlanOrderNo"] = pickingOrder.allocatePlanOrderNo
        sendRequest(API_ITEMS, params, Array<PickingOrderItem>::class.java)
        showLoading()
        return super.onFirstWindowFocus()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = successTag(data) ?: return
        if (tag == API_ITEMS) {
            allItems.clear()
            @Suppress("UNCHECKED_CAST")
            allItems.addAll(data.result as Array<PickingOrderItem>)
            // Quantities held on this device (typed before leaving the screen) replace the service's.
            val holds = PurchaseOrderItemHoldDao.instance.queryByOrderId(pickingOrder.allocationPlanId)
            itemsByProduct.clear()
            for (item in allItems) {
                holds.lastOrNull { it.barcode == item.barcode }?.let { item.allocationQuantity = it.quantity }
                itemsByProduct[item.productUid] = item
            }
            binding.productCountTv.text = allItems.size.toString()
            binding.productRv.layoutManager = LinearLayoutManager(this)
            adapter = object : CommonRecyclerViewAdapter<PickingOrderItem>(activeActivity, displayedItems, R.layout.adapter_picking_product) {
                override fun convert(holder: ViewHolder, item: PickingOrderItem, position: Int) {
                    holder.setText(R.id.area_position_tv, getString(R.string.divide_stock_area, pickingOrder.areaName ?: "-", item.stockPosition ?: "-"))
                    holder.setText(R.id.name_tv, item.productName + if (TextUtils.isEmpty(item.attribute6)) "" else " (${item.attribute6})")
                    holder.setText(R.id.category_tv, item.categoryName)
                    holder.setText(R.id.barcode_tv, item.barcode)
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.showUnitName))
                    holder.setText(R.id.desc_tv, getString(R.string.task_pick_num))
                    holder.setVisible(R.id.desc_qty_tv, View.GONE)
                    holder.setVisible(R.id.detail_ll, View.GONE)
                    holder.setVisible(R.id.check_tv, View.GONE)
                    holder.setVisible(R.id.traceability_code_ll, View.GONE)
                    holder.setVisible(R.id.diff_num_ll, if (binding.showDiffTv.isActivated) View.VISIBLE else View.GONE)
                    holder.setText(R.id.qty_tv, NumberUtil2.formatDecimal(item.requestQuantity))
                    holder.setText(R.id.diff_num_tv, NumberUtil2.formatDecimal(item.diffQty))
                    // The recycled row's watcher goes before the new line's quantity is filled in.
                    val qtyEt = holder.getView<TextView>(R.id.qty_actual_et)
                    (qtyEt.tag as? TextWatcher)?.let { qtyEt.removeTextChangedListener(it) }
                    qtyEt.text = NumberUtil2.formatDecimal(item.allocationQuantity)
                    val watcher = QuantityWatcher(this@SowPickingActivity, item, holder)
                    qtyEt.addTextChangedListener(watcher)
                    qtyEt.tag = watcher
                    holder.setOnClickListener(R.id.qty_actual_sub_iv) { adjustQty(qtyEt, -1) }
                    holder.setOnClickListener(R.id.qty_actual_add_iv) { adjustQty(qtyEt, 1) }
                }
            }
            binding.productRv.adapter = adapter
            refreshList(false)
        } else if (tag == API_FINISH) {
            PurchaseOrderItemHoldDao.instance.deleteByOrderId(pickingOrder.allocationPlanId)
            finishCommitted()
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Tags read while the reader reads (type 9) go to the lines' RFID lists; scanned codes to the barcode field.
        if (event.type == 9) {
            if (UserSession.rfidDevice.reading) rfidHandler.onInputEvent(event)
        } else if (event.type == 0 && !isScanThrottled() && event.data != null) {
            binding.barcodeEt.setText(event.data.trim())
            binding.barcodeEt.selectAll()
        }
    }

    /** Text that is a number (partial entries such as "." or "-" are not), else null. */
    fun parseDecimal(raw: CharSequence?): BigDecimal? = raw?.toString()?.trim()?.toBigDecimalOrNull()

    /**
     * Shows the lines matching the barcode field (all when empty; with the difference switch on, those still
     * different). needAddOne: a line whose barcode the field holds exactly gets one more, held on the device.
     */
    fun refreshList(needAddOne: Boolean) {
        val adapter = adapter ?: return
        val key = searchText.lowercase()
        val matched = if (key.isEmpty()) null else allItems.firstOrNull { it.barcode.equals(key, ignoreCase = true) }
        if (matched != null && needAddOne) {
            matched.allocationQuantity = matched.allocationQuantity.add(BigDecimal.ONE)
            playBeepSound()
            PurchaseOrderItemHoldDao.instance.saveAllocationHold(pickingOrder, matched)
            if (matched.diffQty.signum() == 0) speakContent(getString(R.string.voice_product_is_full_pick_next))
            if (matched.diffQty.signum() < 0) speakContent(getString(R.string.voice_pick_exceed_order))
        }
        displayedItems.clear()
        for (item in allItems) {
            if (matched != null && item !== matched) continue
            if (matched == null && key.isNotEmpty() && !item.barcode.lowercase().contains(key)) continue
            if (binding.showDiffTv.isActivated && item.diffQty.signum() == 0) continue
            displayedItems.add(item)
        }
        binding.clearIv.visibility = if (key.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.recordCountTv.text = getString(R.string.record_count, displayedItems.size)
        adapter.notifyDataSetChanged()
        refreshTotals()
    }

    /** The task, picked and short totals over all lines. */
    fun refreshTotals() {
        var request = BigDecimal.ZERO
        var picked = BigDecimal.ZERO
        for (item in allItems) {
            request = request.add(item.requestQuantity)
            picked = picked.add(item.allocationQuantity)
        }
        binding.requestNumTotalTv.text = NumberUtil2.formatDecimal(request)
        binding.realNumTotalTv.text = NumberUtil2.formatDecimal(picked)
        binding.diffNumTotalTv.text = NumberUtil2.formatDecimal(request.subtract(picked))
        binding.sumDiffNumTv.text = binding.diffNumTotalTv.text
        accumulatedQty = request.subtract(picked)
    }

    private fun adjustQty(qtyEt: TextView, step: Int) {
        val qty = (parseDecimal(qtyEt.text) ?: return).add(BigDecimal(step))
        if (qty.signum() < 0) return
        qtyEt.text = NumberUtil2.formatDecimal(qty)
    }

    /** Starts reading tags, or stops and shows the lines whose tags were read. */
    private fun toggleRfidRead() {
        val reader = UserSession.rfidDevice
        if (!reader.reading) {
            reader.startRead()
            return
        }
        reader.stopRead()
        val read = allItems.filter { !it.rfidListAll.isNullOrEmpty() }
        if (read.isNotEmpty()) RFIDResultDialog(this, pickingOrder, read).show(this)
    }

    private fun commit() {
        val picked = allItems.filter { it.allocationQuantity.signum() != 0 }
        if (picked.isEmpty()) {
            showToastById(R.string.need_flow_out_qty)
            return
        }
        showLoadingById(R.string.commit_ing)
        val items = ArrayList<Map<String, Any>>()
        for (item in picked) {
            val epcs: List<String> = item.rfidListFinal?.map { it.rfidCardEpc } ?: emptyList()
            items.add(mapOf("itemId" to item.itemId, "productUid" to item.productUid, "productUnitUid" to item.productUnitUid,
                "allocationQuantity" to item.allocationQuantity, "rfidCardEpcs" to epcs))
        }
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params["allocationPlanOrderNo"] = pickingOrder.allocatePlanOrderNo
        params["cashierUid"] = UserSession.getCashierUid()
        params["items"] = items
        sendRequest(API_FINISH, params, null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.clear_iv -> binding.barcodeEt.setText("")
            R.id.show_diff_tv -> {
                binding.showDiffTv.isActivated = !binding.showDiffTv.isActivated
                refreshList(false)
            }
            R.id.scan_ll_rfid -> toggleRfidRead()
            R.id.next_tv -> {
                val next = allItems.firstOrNull { it.diffQty.signum() > 0 }
                if (next == null) {
                    showToast(getString(R.string.voice_task_finish))
                    return
                }
                currentItem = next
                showNextProductInfo(getString(R.string.next_pick_product_name) + next.productName,
                    getString(R.string.next_pick_product_qty) + NumberUtil2.formatDecimal(next.diffQty),
                    if (TextUtils.isEmpty(next.stockPosition)) "" else getString(R.string.next_pick_product_position) + next.stockPosition,
                    ScrollCallback(this))
            }
            R.id.commit_tv -> commit()
        }
    }

    companion object {
        private const val API_ITEMS = "pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderItems"
        private const val API_FINISH = "pos/v1/ChainStoreSupplyWarehouse/FinishGatherPickingOrder"
    }
}
