/*
 * Binds each returns-order item to a product row of the sales-order screen: product texts,
 * ordered, received and waiting figures, editable flow-in and gift quantities, and a difference
 * line. Each quantity field carries a watcher that writes edits into the item and calls
 * bindDiffQty here to repaint the difference. convert detaches the previous watchers, kept in the
 * views' tags, before setting text, so rebinding a recycled row does not write into another item.
 * Plus and minus buttons delegate to the activity's adjustQty. Tapping a field hands it to the
 * activity's shared keyboard fragment, which hides when its action fires.
 */
package cn.valririo.www.android_phone_pos.sales_order

import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * The activity is held as its concrete type for keyboard, handler, binding, totals and done state;
 * the BaseActivity copy only goes to the parent adapter.
 */
class SalesOrderProductAdapter constructor(private val salesOrderActivity: SalesOrderActivity, activity: BaseActivity, dataList: java.util.ArrayList<ReturnsOrderItem>) : CommonRecyclerViewAdapter<ReturnsOrderItem>(activity, dataList, R.layout.adapter_sales_order_product) {
    /**
     * Minus passes 0 and plus passes 1 to adjustQty; what each code does is up to the activity,
     * and any text change it makes reaches the item through the field's watcher.
     */
    private fun onQtySubClick(activity: SalesOrderActivity, qtyEt: TextView, v: View) {
        activity.adjustQty(qtyEt, 0)
    }

    /**
     * The previous input field is greyed, this gift field becomes the input view and is tinted
     * blue, and the action listener is replaced, so only the latest field's callback runs.
     */
    private fun showGifQtyKeyboard(activity: SalesOrderActivity, qtyGifEt: TextView, position: Int, v: View) {
        val binding = activity.binding
        binding.keyboardFl.visibility = View.VISIBLE
        // The safe call covers the first tap, when the keyboard may have no input view yet.
        activity.keyboardFragment.getInputView()?.setTextColor(activity.resources.getColor(R.color.gray01))
        activity.keyboardFragment.setInputView(qtyGifEt)
        activity.keyboardFragment.getInputView().setTextColor(activity.resources.getColor(R.color.blue)) //设置输入框颜色为蓝色
        activity.keyboardFragment.setActionListener { digits -> onGifKeyboardInput(activity, digits) } //回调
        // The scroll is posted 100 ms later on the activity handler instead of running during the
        // click.
        activity.handler.postDelayed({ scrollToPosition(activity, position) }, 100)
    }

    /**
     * The digits are not read here; the callback only hides the keyboard and greys the field.
     */
    private fun onGifKeyboardInput(activity: SalesOrderActivity, digits: String) {
        val binding = activity.binding
        binding.keyboardFl.visibility = View.GONE
        activity.keyboardFragment.getInputView().setTextColor(activity.resources.getColor(R.color.gray01))
    }

    private fun scrollToPosition(activity: SalesOrderActivity, position: Int) {
        val binding = activity.binding
        binding.productRv.smoothScrollToPosition(position)
    }

    /**
     * Detail shown means the single waiting line is hidden and the arrow is turned 180°, the same
     * rule convert applies. The state lives only in the views, so a rebind resets it from
     * showDiffTv and done.
     */
    private fun toggleDetail(detailLl: View, holder: ViewHolder, arrowIv: View, v: View) {
        detailLl.visibility = if (detailLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        holder.setVisible(R.id.wait_single_num_ll, if (detailLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE)
        arrowIv.rotation = if (detailLl.visibility == View.VISIBLE) 180f else 0f
    }

    /**
     * Only the main plus button checks the quantity limit; minus and both gift buttons do not.
     */
    private fun onQtyAddClick(activity: SalesOrderActivity, qtyEt: TextView, item: ReturnsOrderItem, v: View) {
        activity.adjustQty(qtyEt, 1)
        activity.checkOutQtyLimit(item)
    }

    private fun onGifQtySubClick(activity: SalesOrderActivity, qtyGifEt: TextView, v: View) {
        activity.adjustQty(qtyGifEt, 0)
    }

    private fun onGifQtyAddClick(activity: SalesOrderActivity, qtyGifEt: TextView, v: View) {
        activity.adjustQty(qtyGifEt, 1)
    }

    private fun showQtyKeyboard(activity: SalesOrderActivity, qtyEt: TextView, item: ReturnsOrderItem, position: Int, v: View) {
        val binding = activity.binding
        binding.keyboardFl.visibility = View.VISIBLE
        activity.keyboardFragment.getInputView()?.setTextColor(activity.resources.getColor(R.color.gray01))
        activity.keyboardFragment.setInputView(qtyEt)
        activity.keyboardFragment.getInputView().setTextColor(activity.resources.getColor(R.color.blue)) //设置输入框颜色为蓝色
        // Unlike the gift field, closing the keyboard here also runs checkOutQtyLimit for this
        // item.
        activity.keyboardFragment.setActionListener { digits -> onQtyKeyboardInput(activity, item, digits) } //回调
        activity.handler.postDelayed({ scrollToQtyPosition(activity, position) }, 100)
    }

    private fun onQtyKeyboardInput(activity: SalesOrderActivity, item: ReturnsOrderItem, digits: String) {
        val binding = activity.binding
        binding.keyboardFl.visibility = View.GONE
        activity.keyboardFragment.getInputView().setTextColor(activity.resources.getColor(R.color.gray01))
        activity.checkOutQtyLimit(item)
    }

    private fun scrollToQtyPosition(activity: SalesOrderActivity, position: Int) {
        val binding = activity.binding
        binding.productRv.smoothScrollToPosition(position)
    }


    override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
        //货位
        val stockPosition = if (StringUtil.isNotEmpty(item.stockPosition)) {
            item.stockPosition

        } else {
            ""
        }
        holder.setText(R.id.area_position_tv, stockPosition)
        // Attribute 6 is appended in parentheses only when nonempty, e.g. "Shirt" and "A1" give
        // "Shirt (A1)".
        holder.setText(R.id.name_tv, item.productName + if (!TextUtils.isEmpty(item.productAttribute6)) " (" + item.productAttribute6 + ")" else "")
        holder.setText(R.id.category_tv, item.productCategoryName)
        holder.setText(R.id.barcode_tv, item.productBarcode)
        // Attribute 5 is shown, falling back to attribute 4 when 5 is empty.
        holder.setText(R.id.attribute5_tv, if (!TextUtils.isEmpty(item.productAttribute5)) item.productAttribute5 else item.productAttribute4)
        if (item.productUnitBaseName != null) {
            holder.setText(R.id.unit_tv, salesOrderActivity.getString(R.string.warehouse_product_unit, item.productUnitBaseName))
        } else holder.setText(R.id.unit_tv, "")
        holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
        holder.setVisible(R.id.attribute5_tv, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
        holder.setText(R.id.color_tv, item.productAttribute1)
        holder.setText(R.id.size_tv, item.productAttribute2)
        val qtyEt: TextView = holder.getView(R.id.qty_et)
        val qtyGifEt: TextView = holder.getView(R.id.qty_gif_et)
        // The watcher left by an earlier bind still refers to that row's old item; without
        // removing it, the setText below would write this item's quantity into the old item and
        // save its hold.
        if (qtyEt.getTag() != null && qtyEt.getTag() is TextWatcher) {
            qtyEt.removeTextChangedListener(qtyEt.getTag() as TextWatcher)
        }
        if (qtyGifEt.getTag() != null && qtyGifEt.getTag() is TextWatcher) {
            qtyGifEt.removeTextChangedListener(qtyGifEt.getTag() as TextWatcher)
        }
        // The text is set while no watcher is attached, so binding itself neither refreshes totals
        // nor saves.
        holder.setText(R.id.qty_et, NumberUtil2.formatNumber(item.currentFlowInQty))
        holder.setText(R.id.qty_gif_et, NumberUtil2.formatNumber(item.currentFlowInGifQty))
        // The new watchers go into the view tags so the next bind can find and remove them.
        val qtyWatcher = FlowInQtyWatcher(item, salesOrderActivity, this, holder)
        qtyEt.addTextChangedListener(qtyWatcher)
        qtyEt.setTag(qtyWatcher)
        val gifWatcher = FlowInGifQtyWatcher(item, salesOrderActivity, this, holder)
        qtyGifEt.addTextChangedListener(gifWatcher)
        qtyGifEt.setTag(gifWatcher)

        // The click listeners are replaced on every bind, so they capture this row's item and
        // position.
        holder.setOnClickListener(R.id.qty_sub_iv) { v ->
            onQtySubClick(salesOrderActivity, qtyEt, v)
        }
        holder.setOnClickListener(R.id.qty_add_iv) { v ->
            onQtyAddClick(salesOrderActivity, qtyEt, item, v)
        }
        holder.setOnClickListener(R.id.qty_gif_sub_iv) { v ->
            onGifQtySubClick(salesOrderActivity, qtyGifEt, v)
        }
        holder.setOnClickListener(R.id.qty_gif_add_iv) { v ->
            onGifQtyAddClick(salesOrderActivity, qtyGifEt, v)
        }
        qtyEt.setOnClickListener { v ->
            showQtyKeyboard(salesOrderActivity, qtyEt, item, position, v)
        }
        qtyGifEt.setOnClickListener { v ->
            showGifQtyKeyboard(salesOrderActivity, qtyGifEt, position, v)
        }
        // Ordered total is quantity plus gift quantity, e.g. 10 and 2 give 12, and the line below
        // shows both parts.
        holder.setText(R.id.purchase_num_total_tv, NumberUtil2.formatNumber(item.quantity.add(item.giftUnitQuantity)))
        holder.setText(R.id.purchase_num_tv, salesOrderActivity.getString(R.string.order_and_gif_num, NumberUtil2.formatNumber(item.quantity), NumberUtil2.formatNumber(item.giftUnitQuantity)))
        // The received figures use the same sum on the receipt fields.
        holder.setText(R.id.real_num_total_tv, NumberUtil2.formatNumber(item.receiptQuanity.add(item.receiptGiftQuanity)))
        holder.setText(R.id.real_num_tv, salesOrderActivity.getString(R.string.dist_and_gif_num, NumberUtil2.formatNumber(item.receiptQuanity), NumberUtil2.formatNumber(item.receiptGiftQuanity)))
        // Both waiting lines show the same quantity and gift figures as the ordered line.
        holder.setText(R.id.wait_num_total_tv, NumberUtil2.formatNumber(item.quantity.add(item.giftUnitQuantity)))
        holder.setText(R.id.wait_num_tv, salesOrderActivity.getString(R.string.dist_and_gif_num, NumberUtil2.formatNumber(item.quantity), NumberUtil2.formatNumber(item.giftUnitQuantity)))
        holder.setText(R.id.wait_single_num_total_tv, NumberUtil2.formatNumber(item.quantity.add(item.giftUnitQuantity)))
        holder.setText(R.id.wait_single_num_tv, salesOrderActivity.getString(R.string.dist_and_gif_num, NumberUtil2.formatNumber(item.quantity), NumberUtil2.formatNumber(item.giftUnitQuantity)))
        bindDiffQty(holder, item)
        val binding = salesOrderActivity.binding
        // Details open when showDiffTv is activated or the order is done. The single waiting line
        // takes the opposite state, and done also hides the quantity editors.
        holder.setVisible(R.id.detail_ll, if (binding.showDiffTv.isActivated || salesOrderActivity.done) View.VISIBLE else View.GONE)
        holder.setVisible(R.id.wait_single_num_ll, if (binding.showDiffTv.isActivated || salesOrderActivity.done) View.GONE else View.VISIBLE)
        holder.setVisible(R.id.qty_ll, if (salesOrderActivity.done) View.GONE else View.VISIBLE)
        val detailLl = holder.getView<View>(R.id.detail_ll)
        val arrowIv = holder.getView<View>(R.id.arrow_iv)
        // The arrow rotation follows the visibility just set, matching toggleDetail.
        arrowIv.rotation = if (detailLl.visibility == View.VISIBLE) 180f else 0f
        arrowIv.setOnClickListener { v -> toggleDetail(detailLl, holder, arrowIv, v) }
        holder.setVisible(R.id.area_position_tv, if (stockPosition.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        })
    }

    /**
     * The total difference is diffQty plus diffGifQty, e.g. 3 and 1 give 4. Each part is wrapped
     * in a font tag so Html.fromHtml colours it. This is called from convert and from both
     * watchers after each accepted edit.
     */
    fun bindDiffQty(holder: ViewHolder, item: ReturnsOrderItem) {
        holder.setText(R.id.diff_num_total_tv, NumberUtil2.formatNumber(item.diffQty.add(item.diffGifQty)))
        val diffNumTxt = salesOrderActivity.getString(R.string.dist_and_gif_num, "<font color='#FFFF4848'>" + NumberUtil2.formatNumber(item.diffQty) + "</font>", "<font color='#FFFF4848'>" + NumberUtil2.formatNumber(item.diffGifQty) + "</font>")
        val diffNumTv: TextView = holder.getView(R.id.diff_num_tv)
        diffNumTv.setText(Html.fromHtml(diffNumTxt))
    }

    /**
     * Ids are row positions, so they name places in the list, not items.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
