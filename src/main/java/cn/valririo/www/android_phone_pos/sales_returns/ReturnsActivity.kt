/*
 * Receives a claimed customer returns order, opened from the returns lists with the order under
 * "returnsOrder". It loads the order's lines, takes the quantities received by scanning (one more a
 * scan) or typing, and submits them: they go back into the stock on the server. A done order opens
 * read-only.
 */
package cn.valririo.www.android_phone_pos.sales_returns

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.android_phone_pos.OrderLines
import cn.valririo.www.android_phone_pos.ReturnsOrderLines
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityReturnsBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Loading, barcode adding, totals, filters and commit all go through ReturnsOrderLines. This class
 * supplies the views and the row adapter.
 */
class ReturnsActivity : WarehouseRequestActivity(), View.OnClickListener {
    lateinit var binding: ActivityReturnsBinding
    lateinit var returnsOrder: ReturnsOrder
    private var done = false
    private lateinit var lines: ReturnsOrderLines

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReturnsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        returnsOrder = intent.getSerializableExtra("returnsOrder") as ReturnsOrder
        // Done is decided by comparing the status name with the done string. A done order hides
        // each row's quantity controls.
        done = returnsOrder.statusName == getString(R.string.done)
        lines = ReturnsOrderLines(this, returnsOrder, binding.root, done)
        for (v in arrayOf(binding.allProductTv, binding.needTakeProductTv, binding.showDiffTv, binding.commitTv, binding.clearIv)) {
            v.setOnClickListener(this)
        }
        binding.orderNumberTv.text = returnsOrder.productRequestOrderNumber
        binding.enterpriseNameTv.text = returnsOrder.enterpriseName
        binding.statusNameTv.text = returnsOrder.statusName
        binding.remarkTv.text = if (TextUtils.isEmpty(returnsOrder.remarks)) "--" else returnsOrder.remarks
        // The number keyboard area is hidden, and quantities are typed into each row's own field
        // instead.
        binding.keyboardFl.visibility = View.GONE
        // Every change of the barcode field's text is passed to lines.addByBarcode.
        binding.barcodeEt.doAfterTextChanged { lines.addByBarcode(it.toString()) }
        lines.request()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) = lines.onRespond(data) { ProductAdapter() }

    @Subscribe
    fun onInputEvent(event: InputEvent) = OrderLines.showScan(this, event, binding.barcodeEt)

    /** A line: its product, what it returns, and the quantity received now (typed, or -/+ one). */
    private inner class ProductAdapter : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, lines.displayItems, R.layout.adapter_returns_product) {
        override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
            holder.setText(R.id.name_tv, item.productName)
            holder.setText(R.id.category_tv, item.productCategoryName)
            holder.setText(R.id.barcode_tv, item.productBarcode)
            // The three columns are quantity plus gift, then received plus received gift, then
            // difference plus gift difference. For example, 10 ordered with gift 2 shows 12.
            holder.setText(R.id.purchase_num_total_tv, NumberUtil2.formatNumber(item.quantity.add(item.giftUnitQuantity)))
            holder.setText(R.id.real_num_total_tv, NumberUtil2.formatNumber(item.receiptQuanity.add(item.receiptGiftQuanity)))
            holder.setText(R.id.diff_num_total_tv, NumberUtil2.formatNumber(item.diffQty.add(item.diffGifQty)))
            holder.setVisible(R.id.qty_ll, if (done) View.GONE else View.VISIBLE)
            holder.setVisible(R.id.delete_product_tv, View.GONE)
            val qtyEt: TextView = holder.getView(R.id.qty_et)
            (qtyEt.tag as? android.text.TextWatcher)?.let { qtyEt.removeTextChangedListener(it) }
            qtyEt.text = NumberUtil2.formatNumber(item.currentFlowInQty)
            val watcher = qtyEt.doAfterTextChanged {
                // Text that does not parse, including an empty field, counts as zero. Every change
                // is also saved as a hold for this order and line.
                item.currentFlowInQty = it.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
                lines.refreshTotals()
                PurchaseOrderItemHoldDao.instance.saveReturnsHold(returnsOrder, item)
            }
            qtyEt.tag = watcher
            holder.setOnClickListener(R.id.qty_sub_iv) {
                // The minus and plus buttons only set the field's text. The watcher above then
                // writes the line, recounts and saves the hold.
                OrderLines.adjust(qtyEt, 0, qtyEt.text.toString().toBigDecimalOrNull(), NumberUtil2::formatNumber)
            }
            holder.setOnClickListener(R.id.qty_add_iv) {
                OrderLines.adjust(qtyEt, 1, qtyEt.text.toString().toBigDecimalOrNull(), NumberUtil2::formatNumber)
            }
        }
    }

    override fun onClick(v: View?) {
        // Every tapped view id goes to lines.onClick, which handles the list filters, commit and
        // clear.
        if (v != null) lines.onClick(v.id)
    }
}
