/*
 * Stocks a store sales order out to its store, opened from the store sales list with the order under
 * "returnsOrder". Its lines come from the service (ReturnsOrderLines, with the quantities held on the
 * device); the quantities and gift quantities sent out are scanned or typed (StoreSalesProductAdapter
 * writes them into the lines) and committed. A done order opens as a preview.
 */
package cn.valririo.www.android_phone_pos.store_sales

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.OrderLines
import cn.valririo.www.android_phone_pos.ReturnsOrderLines
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityStoreSalesBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe

class StoreSalesActivity : WarehouseRequestActivity(), View.OnClickListener {
    lateinit var binding: ActivityStoreSalesBinding
    lateinit var keyboardFragment: NumberKeyboardFragment
    lateinit var returnsOrder: ReturnsOrder

    /** The order is done: its lines show as a preview, without their quantity rows. */
    private var preview = false
    /** The line whose area list is open; the picked area is written into it. */
    private var lastScannedItem: ReturnsOrderItem? = null
    private lateinit var lines: ReturnsOrderLines

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreSalesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        returnsOrder = intent.getSerializableExtra("returnsOrder") as ReturnsOrder
        preview = returnsOrder.statusName == getString(R.string.done)
        lines = ReturnsOrderLines(this, returnsOrder, binding.root, preview)
    }

    override fun onFirstWindowFocus(): Boolean {
        for (v in arrayOf(binding.allProductTv, binding.needTakeProductTv, binding.showDiffTv, binding.commitTv, binding.clearIv)) {
            v.setOnClickListener(this)
        }
        keyboardFragment = lines.start(binding.root, binding.flowInStoreTv, ::checkQtyLimit)
        return super.onFirstWindowFocus()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) = lines.onRespond(data) { StoreSalesProductAdapter(this, activeActivity, lines.displayItems) }

    @Subscribe
    fun onInputEvent(event: InputEvent) = OrderLines.showScan(this, event, binding.barcodeEt)

    /** More than the order asks for: set back to what is left to send (out limit on), or told. */
    fun checkQtyLimit(item: ReturnsOrderItem) = lines.checkOutQtyLimit(item)

    /** calType 0 takes one off (not below zero), 1 adds one; the field's watcher writes it into the line. */
    fun adjustQty(qtyEt: TextView, calType: Int) =
        OrderLines.adjust(qtyEt, calType, qtyEt.text.toString().toBigDecimalOrNull(), NumberUtil2::formatDecimal)

    fun setLastScannedItem(item: ReturnsOrderItem) {
        lastScannedItem = item
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val area = OrderLines.pickedArea(resultCode, data, getString(R.string.select_flow_out_area)) ?: return
        lastScannedItem?.productAreaUidFlowIn = area.areaUid
        lastScannedItem?.productAreaNameFlowIn = area.areaName
        lines.adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        if (v != null) lines.onClick(v.id)
    }

    companion object {
        /** Works out the lines' differences and the order's totals again. */
        fun updateTotalsFrom(activity: StoreSalesActivity) = activity.lines.refreshTotals()

        /** The order opens as a preview (done): no quantities are taken. */
        fun isPreviewOf(activity: StoreSalesActivity) = activity.preview
    }
}
