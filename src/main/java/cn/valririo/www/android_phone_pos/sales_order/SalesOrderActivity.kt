/*
 * Distributes a claimed sales order, opened from the sales order lists with the order under
 * "returnsOrder" (and the storage area picked under "warehouse"). It loads the order's lines, takes
 * the quantities sent out by scanning or typing (SalesOrderProductAdapter and its watchers write
 * them into the lines and the local hold), and submits them; a done order opens read-only.
 */
package cn.valririo.www.android_phone_pos.sales_order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.OrderLines
import cn.valririo.www.android_phone_pos.ReturnsOrderLines
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivitySalesOrderBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe

class SalesOrderActivity : WarehouseRequestActivity(), View.OnClickListener {
    lateinit var binding: ActivitySalesOrderBinding
    lateinit var keyboardFragment: NumberKeyboardFragment
    lateinit var returnsOrder: ReturnsOrder

    /** The order is done: its lines show without their quantity rows. */
    var done = false

    private var area: ProductAreaRules? = null
    private lateinit var lines: ReturnsOrderLines

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySalesOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        returnsOrder = intent.getSerializableExtra("returnsOrder") as ReturnsOrder
        area = intent.getSerializableExtra("warehouse") as ProductAreaRules?
        done = returnsOrder.statusName == getString(R.string.done)
        lines = ReturnsOrderLines(this, returnsOrder, binding.root, done)
    }

    override fun onFirstWindowFocus(): Boolean {
        for (v in arrayOf(binding.backIv, binding.allProductTv, binding.needTakeProductTv, binding.showDiffTv, binding.commitTv, binding.clearIv)) {
            v.setOnClickListener(this)
        }
        keyboardFragment = lines.start(binding.root, binding.enterpriseNameTv, ::checkOutQtyLimit)
        return super.onFirstWindowFocus()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) = lines.onRespond(data) { SalesOrderProductAdapter(this, activeActivity, lines.displayItems) }

    @Subscribe
    fun onInputEvent(event: InputEvent) = OrderLines.showScan(this, event, binding.barcodeEt)

    /** More than the order asks for: set back to what is left to send (out limit on), or told. */
    fun checkOutQtyLimit(item: ReturnsOrderItem) = lines.checkOutQtyLimit(item)

    /** calType 0 takes one off (not below zero), 1 adds one; the field's watcher writes it into the line. */
    fun adjustQty(qtyEt: TextView, calType: Int) =
        OrderLines.adjust(qtyEt, calType, qtyEt.text.toString().toBigDecimalOrNull(), NumberUtil2::formatNumber)

    fun refreshTotals() = lines.refreshTotals()

    override fun onClick(v: View?) {
        if (v?.id == R.id.back_iv) finish() else if (v != null) lines.onClick(v.id, mapOf("productAreaUid" to area?.areaUid))
    }
}
