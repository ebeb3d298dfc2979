/*
 * Keeps one batch's allocation in step with its quantity field: the activity's adapter creates one
 * watcher per bound row, and each non-empty edit updates the batch, the screen totals, the row's
 * difference cell and the saved hold.
 */
package cn.valririo.www.android_phone_pos.returns_material

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReceiveMaterialItemBatch
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.repo.PurchaseOrderItemHoldDao
import java.math.BigDecimal

/**
 * 批次数量TextWatcher
 */
class QtyTextWatcher : TextWatcher {
    private val item: ReceiveMaterialItemBatch.BatchRange?
    private val activity: ReturnsMaterialBatchActivity?
    private val holder: ViewHolder

    internal constructor(
        item: ReceiveMaterialItemBatch.BatchRange?,
        activity: ReturnsMaterialBatchActivity?,
        holder: ViewHolder
    ) {
        this.item = item
        this.activity = activity
        this.holder = holder
    }

    @Override
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    @Override
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    @Override
    override fun afterTextChanged(s: Editable?) {
        // An emptied field is ignored, so the batch keeps its last value until a number is typed.
        if (TextUtils.isEmpty(s)) {
            return
        }
        item!!.allocationQuantity = s.toString().toBigDecimalOrNull() ?: return
        activity!!.updateTotals()
        holder.setText(
            R.id.diff_num_tv,
            NumberUtil2.format(item.diffQty)
        )
        PurchaseOrderItemHoldDao.instance.saveReceiveBatchHold(activity.pickingOrder, item)
    }
}
