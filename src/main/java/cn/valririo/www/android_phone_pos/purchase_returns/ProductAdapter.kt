/*
 * Binds each purchase-return item to a row showing its name, category, barcode, unit, ordered,
 * real and diff quantities, plus two editable quantity fields. On each bind the row's text
 * watchers are replaced with a new QtyTextWatcher and GifQtyTextWatcher tied to this item; these
 * write edits back to the item, refresh the activity's totals, call bindDiffNum and save a hold.
 * The step buttons call activity.adjustQty, and tapping a field routes the activity's shared
 * keyboard fragment to it. Row sections are shown or hidden from activity.readOnly and the
 * showDiffTv activation state.
 */
package cn.valririo.www.android_phone_pos.purchase_returns

import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PurchaseReturnOrderItem
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.util.ArrayList

class ProductAdapter(val activity: PurchaseFlowOutActivity, context: BaseActivity, data: ArrayList<PurchaseReturnOrderItem>?) :
    CommonRecyclerViewAdapter<PurchaseReturnOrderItem>(context, data, R.layout.adapter_purchase_return_product) {

    /**
     * The position is used as the item id, so an item's id changes whenever rows are inserted or
     * removed before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun convert(holder: ViewHolder, item: PurchaseReturnOrderItem, position: Int) {
        // The attribute is appended in parentheses only when it is non-empty; for example, "Tea"
        // with attribute6 "500g" shows "Tea (500g)", and with no attribute6 just "Tea".
        val attr = if (TextUtils.isEmpty(item.attribute6)) "" else " (${item.attribute6})"
        holder.setText(R.id.name_tv, "${item.productName}$attr")
        holder.setText(R.id.category_tv, item.categoryName)
        holder.setText(R.id.barcode_tv, item.barcode)
        holder.setText(
            R.id.unit_tv, activity.getString(
                R.string.warehouse_product_unit, item.unitName
            )
        )

        val qtyEt = holder.getView<TextView>(R.id.qty_et)
        val qtyGifEt = holder.getView<TextView>(R.id.qty_gif_et)
        // a recycled row still carries the watchers of its previous item
        val qtyWatcher = qtyEt.tag
        // The tag holds the watcher added by the previous bind. Removing it before setText below
        // stops the old item's watcher from taking this item's value and saving it into the old
        // item.
        if (qtyWatcher is TextWatcher) qtyEt.removeTextChangedListener(qtyWatcher)
        val qtyGifWatcher = qtyGifEt.tag
        if (qtyGifWatcher is TextWatcher) qtyGifEt.removeTextChangedListener(qtyGifWatcher)

        // Text is set before the new watchers are attached, so filling the fields during bind does
        // not trigger a write-back or a save.
        holder.setText(R.id.qty_et, NumberUtil.formatNumber(item.currentFlowInQty))
        holder.setText(R.id.qty_gif_et, NumberUtil.formatNumber(item.currentFlowInGifQty))

        // Each new watcher is kept in its field's tag so the next bind of this row can find and
        // remove it.
        val watcher = QtyTextWatcher(item, activity, this, holder)
        qtyEt.addTextChangedListener(watcher)
        qtyEt.tag = watcher
        val watcherGif = GifQtyTextWatcher(item, activity, this, holder)
        qtyGifEt.addTextChangedListener(watcherGif)
        qtyGifEt.tag = watcherGif

        // The sub buttons pass 0 and the add buttons pass 1 to adjustQty; only the quantity add
        // button, and the quantity field's keyboard action, also call clampFlowInQtyFor
        // afterwards.
        holder.setOnClickListener(R.id.qty_sub_iv) {
            activity.adjustQty(qtyEt, 0)
        }
        holder.setOnClickListener(R.id.qty_add_iv) {
            activity.adjustQty(qtyEt, 1)
            PurchaseFlowOutActivity.clampFlowInQtyFor(activity, item)
        }
        holder.setOnClickListener(R.id.qty_gif_sub_iv) {
            activity.adjustQty(qtyGifEt, 0)
        }
        holder.setOnClickListener(R.id.qty_gif_add_iv) {
            activity.adjustQty(qtyGifEt, 1)
        }

        // Points the shared keyboard at this field: the previous input view turns grey and this
        // one blue, and the action key hides the keyboard, greys the field again and clamps the
        // item's quantity.
        qtyEt.setOnClickListener {
            activity.binding.keyboardFl.visibility = View.VISIBLE
            activity.keyboardFragment.inputView?.run {
                setTextColor(activity.resources.getColor(R.color.gray01))
            }
            activity.keyboardFragment.inputView = qtyEt
            activity.keyboardFragment.inputView.apply {
                setTextColor(activity.resources.getColor(R.color.blue))
            }
            activity.keyboardFragment.setActionListener {
                activity.binding.keyboardFl.visibility = View.GONE
                activity.keyboardFragment.inputView.apply {
                    setTextColor(activity.resources.getColor(R.color.gray01))
                }
                PurchaseFlowOutActivity.clampFlowInQtyFor(activity, item)
            }
            // Scrolls to this row 100 ms later, using the position captured when the row was
            // bound.
            activity.handler.postDelayed(
                {
                    activity.binding.productRv.smoothScrollToPosition(position)
                }, 100
            )
        }
        // Uses the same keyboard routing as the quantity field, but the action key only hides the
        // keyboard and restores the colour, without clamping.
        qtyGifEt.setOnClickListener {
            activity.binding.keyboardFl.visibility = View.VISIBLE
            activity.keyboardFragment.inputView?.run {
                setTextColor(activity.resources.getColor(R.color.gray01))
            }
            activity.keyboardFragment.inputView = qtyGifEt
            activity.keyboardFragment.inputView.apply {
                setTextColor(activity.resources.getColor(R.color.blue))
            }
            activity.keyboardFragment.setActionListener {
                activity.binding.keyboardFl.visibility = View.GONE
                activity.keyboardFragment.inputView.apply {
                    setTextColor(activity.resources.getColor(R.color.gray01))
                }
            }
            activity.handler.postDelayed(
                {
                    activity.binding.productRv.smoothScrollToPosition(position)
                }, 100
            )
        }

        // The ordered total is quantity plus giftQuantity, so 10 and 2 show as 12, with the split
        // given in the line below.
        holder.setText(R.id.purchase_num_total_tv, NumberUtil.formatNumber(item.quantity + item.giftQuantity))
        holder.setText(
            R.id.purchase_num_tv,
            activity.getString(R.string.purchase_return_and_gif_num, NumberUtil.formatNumber(item.quantity), NumberUtil.formatNumber(item.giftQuantity))
        )
        // The real total is built the same way from the stock flow quantities.
        holder.setText(R.id.real_num_total_tv, NumberUtil.formatNumber(item.stockFlowQuantity + item.stockFlowGiftQuantity))
        holder.setText(
            R.id.real_num_tv,
            activity.getString(R.string.real_purchase_return_and_gif_num, NumberUtil.formatNumber(item.stockFlowQuantity), NumberUtil.formatNumber(item.stockFlowGiftQuantity))
        )
        // An empty remark shows as "--".
        holder.setText(R.id.remark_tv, if (TextUtils.isEmpty(item.remark)) "--" else item.remark)

        // Diff lines are drawn through bindDiffNum so the bind and the watchers share one
        // formatting path.
        bindDiffNum(holder, item)

        // Details show when the showDiffTv toggle is activated or the screen is read-only;
        // read-only also hides the editors and the real and diff lines.
        holder.setVisible(
            R.id.detail_ll,
            if (activity.binding.showDiffTv.isActivated || activity.readOnly) View.VISIBLE else View.GONE
        )
        holder.setVisible(R.id.qty_ll, if (activity.readOnly) View.GONE else View.VISIBLE)
        holder.setVisible(R.id.real_num_ll, if (activity.readOnly) View.GONE else View.VISIBLE)
        holder.setVisible(R.id.diff_num_ll, if (activity.readOnly) View.GONE else View.VISIBLE)

        val detailLl = holder.getView<View>(R.id.detail_ll)
        val arrowIv = holder.getView<View>(R.id.arrow_iv)
        // The rotation is set from the detail state on every bind so a recycled row's arrow
        // matches, with 180 meaning expanded.
        arrowIv.rotation = if (detailLl.visibility == View.VISIBLE) 180F else 0F
        // The toggle only changes the views and is not stored on the item, so the next bind resets
        // it from showDiffTv and readOnly.
        arrowIv.setOnClickListener {
            detailLl.visibility = if (detailLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            arrowIv.rotation = if (detailLl.visibility == View.VISIBLE) 180F else 0F
        }
    }

    /**
     * Redraws only the diff lines, so the watchers can update them on each edit without rebinding
     * the row. The total is diffQty plus diffGifQty, and the split reuses the real-quantity string
     * with each number wrapped in a font colour tag, which Html.fromHtml turns into coloured text.
     */
    fun bindDiffNum(holder: ViewHolder, item: PurchaseReturnOrderItem) {
        holder.setText(R.id.diff_num_total_tv, NumberUtil.formatNumber(item.diffQty + item.diffGifQty))
        val diffStr = activity.getString(
            R.string.real_purchase_return_and_gif_num,
            "<font color='#FFFF4848'>${NumberUtil.formatNumber(item.diffQty)}</font>",
            "<font color='#FFFF4848'>${NumberUtil.formatNumber(item.diffGifQty)}</font>"
        )
        holder.getView<TextView>(R.id.diff_num_tv).text = Html.fromHtml(diffStr)
    }
}
