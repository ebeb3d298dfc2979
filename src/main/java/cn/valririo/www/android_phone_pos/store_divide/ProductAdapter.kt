/*
 * Renders each ReturnsOrderItem row of the store allocation list and turns row edits into changes
 * on the item. Each quantity field gets its own TextWatcher, kept in the view's tag, that writes
 * the parsed value to the item and asks the activity to recompute totals and redraw the row's diff
 * cell. The plus and minus buttons, the activity's shared number keyboard and the case quantity
 * button all edit the field text, so every path reaches the item through those watchers. Limit
 * checks, voice feedback and scrolling are handed back to the owning activity.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

/**
 * holder is the owning DivideStoreActivity; it supplies strings, the handler, the keyboard
 * fragment, detailMode and the quantity helpers.
 */
class ProductAdapter(
    private val holder: DivideStoreActivity,
    baseActivity: BaseActivity,
    dataList: ArrayList<ReturnsOrderItem>
) : CommonRecyclerViewAdapter<ReturnsOrderItem>(
    baseActivity,
    dataList,
    R.layout.adapter_divide_store_product
) {
    /**
     * Redraws only the diff cell of a bound row, so typing does not need a full rebind.
     */
    fun refreshDiffTotal(
        helper: ViewHolder,
        item: ReturnsOrderItem
    ) {
        helper.setText(R.id.diff_num_total_tv, NumberUtil2.formatNumber(item.divideDiffQty))
    }

    /**
     * Ids are row positions, so they change whenever the list is refiltered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun convert(
        helper: ViewHolder,
        item: ReturnsOrderItem,
        position: Int
    ) {
        // When attribute 6 is present, it is appended to the name in parentheses.
        val ext1 = if (TextUtils.isEmpty(item.productAttribute6)) {
            ""
        } else {
            " (${item.productAttribute6})"
        }
        helper.setText(R.id.name_tv, "${item.productName}$ext1")
        helper.setText(R.id.category_tv, item.productCategoryName)
        helper.setText(R.id.barcode_tv, item.productBarcode)
        // Shows attribute 5, falling back to attribute 4 when it is empty.
        helper.setText(
            R.id.attribute5_tv,
            if (!TextUtils.isEmpty(item.productAttribute5)) item.productAttribute5 else item.productAttribute4
        )
        // The unit text uses the format string only when a base unit name exists; otherwise the
        // cell is blanked so a recycled row shows nothing stale.
        item.productUnitBaseName?.let {
            helper.setText(
                R.id.unit_tv,
                holder.getString(R.string.warehouse_product_unit, item.productUnitBaseName)
            )
        } ?: helper.setText(R.id.unit_tv, "")
        helper.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
        helper.setVisible(R.id.attribute5_tv, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
        helper.setText(R.id.color_tv, item.productAttribute1)
        helper.setText(R.id.size_tv, item.productAttribute2)
        // The area and stock position labels are always filled but shown only when their source
        // text is nonempty.
        helper.setVisible(
            R.id.area_tv,
            if (item.productAreaName?.isNotEmpty() == true) View.VISIBLE else View.GONE
        )
        helper.setVisible(
            R.id.stock_position_tv,
            if (item.stockPosition?.isNotEmpty() == true) View.VISIBLE else View.GONE
        )
        helper.setText(
            R.id.stock_position_tv,
            holder.getString(R.string.divide_stock_position, item.stockPosition)
        )
        helper.setText(
            R.id.area_tv,
            holder.getString(R.string.flow_out_area, item.productAreaName)
        )
        helper.setText(
            R.id.stock_tv,
            holder.getString(R.string.divide_stock, item.canSellStock)
        )
        // An empty remark is shown as "--".
        helper.setText(
            R.id.remark_tv,
            if (TextUtils.isEmpty(item.remark)) "--" else item.remark
        )
        val qtyEt = helper.getView<TextView>(R.id.qty_et)
        val qtyGifEt = helper.getView<TextView>(R.id.qty_gif_et)
        // Rows are recycled, so the watcher from the previous bind is found in the tag and removed
        // before setText; otherwise this item's value would be written into the previous item.
        if (qtyEt.tag != null && qtyEt.tag is TextWatcher) {
            qtyEt.removeTextChangedListener(qtyEt.tag as TextWatcher)
        }
        if (qtyGifEt.tag != null && qtyGifEt.tag is TextWatcher) {
            qtyGifEt.removeTextChangedListener(qtyGifEt.tag as TextWatcher)
        }
        helper.setText(R.id.qty_et, NumberUtil2.formatNumber(item.currentFlowInQty))
        helper.setText(R.id.qty_gif_et, NumberUtil2.formatNumber(item.currentFlowInGifQty))
        //实收数量
        val qtyTextWatcher = QtyTextWatcher(
            item,
            holder,
            this,
            helper
        )
        // The watcher is attached after setText, so binding itself does not rewrite the item; the
        // tag keeps it for removal at the next bind.
        qtyEt.addTextChangedListener(qtyTextWatcher)
        qtyEt.tag = qtyTextWatcher
        //按键按赠品实收数量
        val qtyGifTextWatcher = GiftQtyTextWatcher(item, holder, this, helper)
        qtyGifEt.addTextChangedListener(qtyGifTextWatcher)
        qtyGifEt.tag = qtyGifTextWatcher

        // Minus has no limit check; plus runs checkQtyLimit after adjustQuantity, whose setText
        // has already updated the item through the watcher.
        helper.setOnClickListener(R.id.qty_sub_iv) {
            holder.adjustQuantity(qtyEt, 0)
        }
        helper.setOnClickListener(R.id.qty_add_iv) {
            holder.adjustQuantity(qtyEt, 1)
            holder.checkQtyLimit(item)
        }
        helper.setOnClickListener(R.id.qty_gif_sub_iv) {
            holder.adjustQuantity(qtyGifEt, 0)
        }
        helper.setOnClickListener(R.id.qty_gif_add_iv) {
            holder.adjustQuantity(qtyGifEt, 1)
        }
        // Tapping the field routes the activity's shared number keyboard to it: the previous
        // target turns gray and this one blue, and the done action hides the keyboard and runs the
        // limit check. The list scrolls to the bound position after 100 ms.
        qtyEt.setOnClickListener {
            holder.binding.keyboardFl.visibility = View.VISIBLE
            holder.keyboardFragment.inputView?.setTextColor(holder.resources.getColor(R.color.gray01))
            holder.keyboardFragment.inputView = qtyEt
            holder.keyboardFragment.inputView.setTextColor(holder.resources.getColor(R.color.blue))
            holder.keyboardFragment.setActionListener {
                holder.binding.keyboardFl.visibility = View.GONE
                holder.keyboardFragment.inputView.setTextColor(holder.resources.getColor(R.color.gray01))
                holder.checkQtyLimit(item)
            }
            holder.handler.postDelayed(
                {
                    holder.binding.productRv.smoothScrollToPosition(position)
                },
                100
            )
        }

        // Same keyboard routing for the gift field, but the done action runs no limit check.
        qtyGifEt.setOnClickListener {
            holder.binding.keyboardFl.visibility = View.VISIBLE
            holder.keyboardFragment.inputView?.setTextColor(holder.resources.getColor(R.color.gray01))
            holder.keyboardFragment.inputView = qtyGifEt
            holder.keyboardFragment.inputView.setTextColor(holder.resources.getColor(R.color.blue))
            holder.keyboardFragment.setActionListener {
                holder.binding.keyboardFl.visibility = View.GONE
                holder.keyboardFragment.inputView.setTextColor(holder.resources.getColor(R.color.gray01))
            }
            holder.handler.postDelayed(
                {
                    holder.binding.productRv.smoothScrollToPosition(position)
                },
                100
            )
        }

        //部分款箱外箱实收数量
        val qtyConvertEt = helper.getView<TextView>(R.id.qty_convert_et)
        // Same keyboard routing for the case field, again without a limit check.
        qtyConvertEt.setOnClickListener {
            holder.binding.keyboardFl.visibility = View.VISIBLE
            holder.keyboardFragment.inputView?.setTextColor(holder.resources.getColor(R.color.gray01))
            holder.keyboardFragment.inputView = qtyConvertEt
            holder.keyboardFragment.inputView.setTextColor(holder.resources.getColor(R.color.blue))
            holder.keyboardFragment.setActionListener {
                holder.binding.keyboardFl.visibility = View.GONE
                holder.keyboardFragment.inputView.setTextColor(holder.resources.getColor(R.color.gray01))
            }
            holder.handler.postDelayed(
                {
                    holder.binding.productRv.smoothScrollToPosition(position)
                },
                100
            )
        }
        // Converts one counted unit into a case quantity: with 5 counted and 12 entered, the field
        // becomes 4 + 12 = 16 and the watcher stores 16. After 500 ms revertQty is 16 + 1 - 12 =
        // 5, and applyRevertQty puts 5 back only if the diff is negative and the limit setting is
        // on.
        helper.setOnClickListener(R.id.qty_convert_btn) {
            // Empty case input does nothing.
            if (TextUtils.isEmpty(qtyConvertEt.text)) {
                return@setOnClickListener
            }
            val qtyConvert = BigDecimal(qtyConvertEt.text.toString())
            val calQty = item.currentFlowInQty.subtract(BigDecimal.ONE).add(qtyConvert)
            qtyEt.text = NumberUtil2.formatNumber(calQty)
            holder.handler.postDelayed(
                {
                    //手动还原, 触发界面还原
                    val revertQty = item.currentFlowInQty.add(BigDecimal.ONE).subtract(qtyConvert)
                    holder.applyRevertQty(item, revertQty)
                },
                500
            )
        }
        helper.setText(
            R.id.purchase_num_total_tv,
            NumberUtil2.formatNumber(item.requestQuantity)
        )
        helper.setText(
            R.id.purchase_num_tv,
            holder.getString(
                R.string.flow_out_and_gif_num,
                NumberUtil2.formatNumber(item.quantity),
                NumberUtil2.formatNumber(item.giftUnitQuantity)
            )
        )
        helper.setText(
            R.id.real_num_total_tv,
            NumberUtil2.formatNumber(item.rationedQuantity)
        )
        helper.setText(
            R.id.real_num_tv,
            holder.getString(
                R.string.flow_out_and_gif_num,
                NumberUtil2.formatNumber(item.receiptQuanity),
                NumberUtil2.formatNumber(item.receiptGiftQuanity)
            )
        )
        refreshDiffTotal(helper, item)
        // The detail section shows when the diff filter is on or in detail mode; the quantity
        // inputs are hidden in detail mode.
        helper.setVisible(
            R.id.detail_ll,
            if (holder.binding.showDiffTv.isActivated || holder.detailMode) View.VISIBLE else View.GONE
        )
        helper.setVisible(R.id.qty_ll, if (holder.detailMode) View.GONE else View.VISIBLE)
        val detailContainer = helper.getView<View>(R.id.detail_ll)
        val arrowIv = helper.getView<View>(R.id.arrow_iv)
        // The arrow toggles only this view's visibility; the next bind resets it from the rule
        // above.
        arrowIv.rotation = if (detailContainer.visibility == View.VISIBLE) 180f else 0f
        arrowIv.setOnClickListener {
            detailContainer.visibility =
                if (detailContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            arrowIv.rotation = if (detailContainer.visibility == View.VISIBLE) 180f else 0f
        }
    }

    /**
     * Keeps the main quantity field and its bound item in step.
     */
    class QtyTextWatcher(
        private val item: ReturnsOrderItem,
        private val holder: DivideStoreActivity,
        private val adapter: ProductAdapter,
        private val helper: ViewHolder
    ) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Empty text is ignored, so clearing the field leaves the item's last quantity in
            // place.
            if (!TextUtils.isEmpty(s)) {
                item.setCurrentFlowInQty(
                    BigDecimal(
                        s.toString()
                    )
                )
                holder.updateTotals()
                adapter.refreshDiffTotal(helper, item)
            }
        }
    }

    /**
     * Same as QtyTextWatcher, but for the gift quantity field and currentFlowInGifQty.
     */
    class GiftQtyTextWatcher(
        private val item: ReturnsOrderItem,
        private val holder: DivideStoreActivity,
        private val adapter: ProductAdapter,
        private val helper: ViewHolder
    ) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (!TextUtils.isEmpty(s)) {
                item.setCurrentFlowInGifQty(
                    BigDecimal(
                        s.toString()
                    )
                )
                holder.updateTotals()
                adapter.refreshDiffTotal(helper, item)
            }
        }
    }
}
