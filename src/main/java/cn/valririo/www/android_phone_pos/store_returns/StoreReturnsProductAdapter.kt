/*
 * Binds each returns order item to a list row that shows product details, planned and received
 * quantities with their gift parts, the difference, and editable quantity fields for the current
 * pass. Quantities change through the plus and minus buttons or through the activity's shared
 * keyboard fragment. Either way, the TextWatcher kept in each field's tag writes the parsed number
 * into the item, refreshes the activity totals and rebinds the difference text. Which rows show
 * their details and quantity controls depends on the activity's showDiffTv activation and its
 * isReadOnly flag. The area picker relies on activity.currentItem being set just before it opens.
 */
package cn.valririo.www.android_phone_pos.store_returns

import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal
import java.util.ArrayList

/**
 * The activity is kept as StoreReturnsActivity because row callbacks use its binding, keyboard
 * fragment, handler, limit check and totals; baseActivity only goes to the base adapter.
 */
class StoreReturnsProductAdapter(
    private val activity: StoreReturnsActivity,
    baseActivity: BaseActivity,
    list: ArrayList<ReturnsOrderItem>
) :
    CommonRecyclerViewAdapter<ReturnsOrderItem>(baseActivity, list, R.layout.adapter_store_returns_product) {

    override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
        // The attribute6 suffix is added only when it is non-empty, e.g. name "Tee" with
        // attribute6 "L" shows "Tee (L)", while an empty attribute6 leaves just "Tee".
        val productAttribute6 =
            if (!TextUtils.isEmpty(item.productAttribute6)) " (${item.productAttribute6})" else ""
        holder.setText(R.id.name_tv, item.productName + productAttribute6)
        holder.setText(R.id.category_tv, item.productCategoryName)
        holder.setText(R.id.barcode_tv, item.productBarcode)
        // Falls back to attribute4 when attribute5 is null or empty.
        holder.setText(
            R.id.attribute5_tv,
            if (!TextUtils.isEmpty(item.productAttribute5)) item.productAttribute5 else item.productAttribute4
        )
        // Without a base unit name the text is cleared explicitly, so a recycled row does not keep
        // the previous item's unit.
        if (item.productUnitBaseName != null) {
            holder.setText(R.id.unit_tv, activity.getString(R.string.warehouse_product_unit, item.productUnitBaseName))
        } else holder.setText(R.id.unit_tv, "")
        // Color, size and attribute5 are shown only when DeviceUtil reports color-size as enabled;
        // their text is set either way.
        holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
        holder.setVisible(R.id.attribute5_tv, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
        holder.setText(R.id.color_tv, item.productAttribute1)
        holder.setText(R.id.size_tv, item.productAttribute2)
        // Hidden when the area name is null or empty, although the formatted text below is still
        // written.
        holder.setVisible(
            R.id.area_tv,
            if (item.productAreaName != null && item.productAreaName.isNotEmpty()) View.VISIBLE else View.GONE
        )
        holder.setText(R.id.area_tv, activity.getString(R.string.flow_in_area, item.productAreaName))

        //移除之前的监听事件
        val qtyEt = holder.getView<TextView>(R.id.qty_et)
        val qtyGifEt = holder.getView<TextView>(R.id.qty_gif_et)
        (qtyEt.tag as? TextWatcher)?.let {
            qtyEt.removeTextChangedListener(it)
        }
        (qtyGifEt.tag as? TextWatcher)?.let {
            qtyGifEt.removeTextChangedListener(it)
        }

        // Written while no watcher is attached, so filling the fields does not write back into the
        // item or refresh the totals.
        holder.setText(R.id.qty_et, NumberUtil2.formatDecimal(item.currentFlowInQty))
        holder.setText(R.id.qty_gif_et, NumberUtil2.formatDecimal(item.currentFlowInGifQty))

        //重新设置监听事件
        QuantityTextWatcher(item, activity, this, holder).let {
            // Attached only after the text is set, and stored in the tag so the next bind of this
            // holder can detach it.
            qtyEt.addTextChangedListener(it)
            qtyEt.tag = it
        }
        GifQuantityTextWatcher(item, activity, this, holder).let {
            qtyGifEt.addTextChangedListener(it)
            qtyGifEt.tag = it
        }

        // Minus passes 0 and plus passes 1 to adjustQuantity; only the regular plus button also
        // runs the over-limit check.
        holder.setOnClickListener(R.id.qty_sub_iv) { onQtySubClick(activity, qtyEt, it) }
        holder.setOnClickListener(R.id.qty_add_iv) { onQtyAddClick(activity, qtyEt, item, it) }
        holder.setOnClickListener(R.id.qty_gif_sub_iv) { onGifQtySubClick(activity, qtyGifEt, it) }
        holder.setOnClickListener(R.id.qty_gif_add_iv) { onGifQtyAddClick(activity, qtyGifEt, it) }
        // Tapping a field points the shared keyboard at it; the position is used to scroll the row
        // into view.
        qtyEt.setOnClickListener { showQtyKeyboard(activity, qtyEt, item, position, it) }
        qtyGifEt.setOnClickListener { showGifQtyKeyboard(activity, qtyGifEt, position, it) }

        // The planned total is quantity plus giftUnitQuantity, e.g. 5 and 1 give 6; the next line
        // shows the two parts separately.
        holder.setText(
            R.id.purchase_num_total_tv,
            NumberUtil2.formatDecimal(item.quantity.add(item.giftUnitQuantity))
        )
        holder.setText(
            R.id.purchase_num_tv,
            activity.getString(
                R.string.returns_and_gif_num,
                NumberUtil2.formatDecimal(item.quantity),
                NumberUtil2.formatDecimal(item.giftUnitQuantity)
            )
        )

        // The received total is built the same way from receiptQuanity and receiptGiftQuanity.
        holder.setText(
            R.id.real_num_total_tv,
            NumberUtil2.formatDecimal(item.receiptQuanity.add(item.receiptGiftQuanity))
        )
        holder.setText(
            R.id.real_num_tv,
            activity.getString(
                R.string.real_purchase_and_gif_num,
                NumberUtil2.formatDecimal(item.receiptQuanity),
                NumberUtil2.formatDecimal(item.receiptGiftQuanity)
            )
        )

        bindDiffNum(holder, item)

        val binding = activity.binding
        // Details are expanded when the difference toggle is active or the screen is read-only;
        // the quantity controls are hidden in read-only mode.
        holder.setVisible(
            R.id.detail_ll,
            if (binding.showDiffTv.isActivated || activity.isReadOnly) View.VISIBLE else View.GONE
        )
        holder.setVisible(R.id.qty_ll, if (activity.isReadOnly) View.GONE else View.VISIBLE)

        val detailLl = holder.getView<View>(R.id.detail_ll)
        val arrowImg = holder.getView<View>(R.id.arrow_iv)
        // The arrow rotation follows the visibility just set: 180 when expanded, 0 when collapsed.
        arrowImg.rotation = if (detailLl.visibility == View.VISIBLE) 180f else 0f
        arrowImg.setOnClickListener {
            toggleDetail(detailLl, arrowImg, it)
        }

        // 货流入库区域
        holder.setOnClickListener(R.id.area_ll) {
            showFlowInAreaPicker(activity, item, it)
        }
        // The flow-in area row is hidden when productAreaUidFlowIn is 0.
        holder.setVisible(
            R.id.area_ll,
            if (item.productAreaUidFlowIn == 0L) View.GONE else View.VISIBLE
        )
        holder.setText(R.id.area_tv_1, item.productAreaNameFlowIn)
    }

    /**
     * Flips only this view and leaves the item untouched, so the next convert resets visibility
     * from the activity state.
     */
    private fun toggleDetail(detailLl: View, arrowImg: View, v: View) {
        detailLl.visibility = if (detailLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        arrowImg.rotation = if (detailLl.visibility == View.VISIBLE) 180f else 0f
    }

    private fun showFlowInAreaPicker(activity: StoreReturnsActivity, item: ReturnsOrderItem, v: View) {
        // Area names are listed in the order getProductAreaRules returns them. currentItem records
        // which item the picker was opened for.
        val areaNames = WarehouseJobRequests.getProductAreaRules().mapTo(ArrayList<String>()) { it.areaName }
        activity.currentItem = item
        ListActivityLauncher.startSingleSelectCommon(
            activity,
            activity.getString(R.string.select_flow_in_area),
            areaNames,
            ArrayList(),
            true
        )
    }

    /**
     * 数量减少
     */
    private fun onQtySubClick(activity: StoreReturnsActivity, qtyEt: TextView, v: View) {
        // Only the field is passed, not the item, so any change reaches the item through that
        // field's watcher.
        activity.adjustQuantity(qtyEt, 0)
    }

    /**
     * 数量增加
     */
    private fun onQtyAddClick(activity: StoreReturnsActivity, qtyEt: TextView, item: ReturnsOrderItem, v: View) {
        activity.adjustQuantity(qtyEt, 1)
        // Runs after the increment, so the check sees the raised value.
        activity.checkItemOverLimit(item)
    }

    /**
     * 赠品数量减少
     */
    private fun onGifQtySubClick(activity: StoreReturnsActivity, qtyGifEt: TextView, v: View) {
        activity.adjustQuantity(qtyGifEt, 0)
    }

    /**
     * 赠品数量增加
     */
    private fun onGifQtyAddClick(activity: StoreReturnsActivity, qtyGifEt: TextView, v: View) {
        // Unlike the regular plus button, the gift increment runs no over-limit check.
        activity.adjustQuantity(qtyGifEt, 1)
    }


    /**
     * 显示数量键盘
     */
    private fun showQtyKeyboard(
        activity: StoreReturnsActivity,
        qtyEt: TextView,
        item: ReturnsOrderItem,
        position: Int,
        b: View
    ) {
        val binding = activity.binding
        binding.keyboardFl.visibility = View.VISIBLE

        val keyboardFragment = activity.keyboardFragment
        // The previous target field is reset to gray before the keyboard is retargeted, and the
        // new target turns blue. The action listener is replaced so that confirming closes the
        // keyboard for this item.
        keyboardFragment.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
        keyboardFragment.inputView = qtyEt
        keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.blue))
        keyboardFragment.setActionListener { s -> hideQtyKeyboard(activity, item, s) }
        // The scroll runs 100 ms after the keyboard frame is made visible.
        activity.handler.postDelayed({
            scrollToItemPosition(activity, position)
        }, 100)
    }


    /**
     * 隐藏数量键盘
     */
    private fun hideQtyKeyboard(activity: StoreReturnsActivity, item: ReturnsOrderItem, s: String) {
        // The string s is not used; the value has already reached the item through the watcher, so
        // closing only hides the keyboard, resets the color and checks the item's limit.
        val binding = activity.binding
        binding.keyboardFl.visibility = View.GONE
        activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.gray01))
        activity.checkItemOverLimit(item)
    }

    private fun scrollToItemPosition(
        activity: StoreReturnsActivity,
        position: Int
    ) {
        val binding = activity.binding
        binding.productRv.smoothScrollToPosition(position)
    }


    /**
     * 显示赠品数量键盘
     */
    private fun showGifQtyKeyboard(
        activity: StoreReturnsActivity,
        qtyGifEt: TextView,
        position: Int,
        b: View
    ) {
        val binding = activity.binding
        binding.keyboardFl.visibility = View.VISIBLE

        val keyboardFragment = activity.keyboardFragment
        // Same retargeting as the regular keyboard, but its action closes it without a limit
        // check.
        keyboardFragment.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
        keyboardFragment.inputView = qtyGifEt
        keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.blue))
        keyboardFragment.setActionListener { s -> hideGifKeyboard(activity, s) }
        activity.handler.postDelayed({
            scrollToPosition(activity, position)
        }, 100)
    }

    /**
     * 隐藏赠品数量键盘
     */
    private fun hideGifKeyboard(activity: StoreReturnsActivity, s: String){
        val binding = activity.binding
        binding.keyboardFl.visibility = View.GONE
        activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.gray01))
    }

    private fun scrollToPosition(
        activity: StoreReturnsActivity,
        position: Int
    ) {
        val binding = activity.binding
        binding.productRv.smoothScrollToPosition(position)
    }

    /**
     * Public so the watchers can refresh just this part after an edit. It reads diffQty and
     * diffGifQty as the item holds them after the setter, e.g. 2 and 1 give a total of 3. The
     * parts are wrapped in red font tags that Html.fromHtml turns into styled text.
     */
    fun bindDiffNum(holder: ViewHolder, item: ReturnsOrderItem) {
        holder.setText(
            R.id.diff_num_total_tv,
            NumberUtil2.formatDecimal(item.diffQty.add(item.diffGifQty))
        )
        val diffNum = activity.getString(
            R.string.purchase_take_and_gif_num,
            "<font color='#FFFF4848'>${NumberUtil2.formatDecimal(item.diffQty)}</font>",
            "<font color='#FFFF4848'>${NumberUtil2.formatDecimal(item.diffGifQty)}</font>"
        )
        holder.getView<TextView>(R.id.diff_num_tv).text = Html.fromHtml(diffNum)
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, e.g. position 3 gives 3L, so ids follow the row slot
        // rather than the item.
        return position + 0L
    }

    /**
     * Keeps the item and holder it was built for, so it must be detached before the holder is
     * rebound to another item.
     */
    private class QuantityTextWatcher(
        private val item: ReturnsOrderItem,
        private val activity: StoreReturnsActivity,
        private val adapter: StoreReturnsProductAdapter,
        private val holder: ViewHolder
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
        override fun afterTextChanged(s: Editable?) {
            if (!TextUtils.isEmpty(s)) {
                // Empty text is skipped and keeps the item's old value. Text that does not parse,
                // such as ".", returns before anything is updated, so totals and the difference
                // stay as they were.
                item.setCurrentFlowInQty(s.toString().toBigDecimalOrNull() ?: return)
                StoreReturnsActivity.refreshTotalsFor(activity)
                adapter.bindDiffNum(holder, item)
            }
        }
    }

    /**
     * Mirrors QuantityTextWatcher but writes the gift quantity.
     */
    private class GifQuantityTextWatcher(
        private val item: ReturnsOrderItem,
        private val activity: StoreReturnsActivity,
        private val adapter: StoreReturnsProductAdapter,
        private val holder: ViewHolder
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
        override fun afterTextChanged(s: Editable?) {
            if (!TextUtils.isEmpty(s)) {
                // As with the regular quantity, empty or unparsable text leaves the gift quantity,
                // totals and difference unchanged.
                item.setCurrentFlowInGifQty(s.toString().toBigDecimalOrNull() ?: return)
                StoreReturnsActivity.refreshTotalsFor(activity)
                adapter.bindDiffNum(holder, item)
            }
        }
    }

}
