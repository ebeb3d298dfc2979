/*
 * Binds each purchase item to a list row and turns input on that row into changes on the item and
 * on CreatePurchaseOrderActivity. Each of the two quantity fields carries a TextWatcher, kept in
 * the view tag, that stores the parsed text into the item and calls refreshSummary. The plus and
 * minus buttons go through adjustQuantity, which only rewrites the text, so their change reaches
 * the item through the same watcher. Tapping a field points the activity's number keyboard at it,
 * the area row opens a picker whose result the activity applies through selectedItem, and delete
 * removes the item from the shared companion list.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.text.Editable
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
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import java.math.BigDecimal
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * data is the same list object as CreatePurchaseOrderActivity.items, which is why deleteItem can
 * remove from the companion list and then just notify.
 */
class ProductAdapter(
    private val activity: CreatePurchaseOrderActivity,
    activeActivity: BaseActivity?,
    data: ArrayList<ReturnsOrderItem>
) : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, data, R.layout.adapter_returns_product) {

    override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
        val stockPositionStr = StringUtil.isNotEmpty(item.stockPosition)
        val boardNumberStr = if (stockPositionStr) item.stockPosition else ""
        holder.setText(R.id.area_position_tv, boardNumberStr)
        holder.setVisible(R.id.area_position_tv, if (boardNumberStr == null || boardNumberStr.isEmpty()) View.GONE else View.VISIBLE)

        // A non-empty productAttribute6 is appended in brackets after the name, e.g. "Milk (X)".
        val protocol = if (!TextUtils.isEmpty(item.productAttribute6)) " (" + item.productAttribute6 + ")" else ""
        holder.setText(R.id.name_tv, item.productName + protocol)
        holder.setText(R.id.category_tv, item.productCategoryName)
        // With color-size mode on, the barcode slot shows productAttribute5 instead of the
        // barcode.
        holder.setText(R.id.barcode_tv, if (DeviceUtil.isColorSizeEnabled()) item.productAttribute5 else item.productBarcode)
        if (item.productUnitBaseName != null) {
            holder.setText(R.id.unit_tv, activity.getString(R.string.warehouse_product_unit, item.productUnitBaseName))
        } else holder.setText(R.id.unit_tv, "")
        holder.setVisible(R.id.delete_product_tv, View.VISIBLE)
        holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
        holder.setText(R.id.color_tv, item.productAttribute1)
        holder.setText(R.id.size_tv, item.productAttribute2)

        // Falls back to productAttribute4 when productAttribute5 is empty; the view is hidden when
        // both are empty.
        val attribute5 = if (!TextUtils.isEmpty(item.productAttribute5)) item.productAttribute5 else item.productAttribute4
        holder.setVisible(R.id.attribute5_tv, if (!TextUtils.isEmpty(attribute5)) View.VISIBLE else View.GONE)
        holder.setText(R.id.attribute5_tv, attribute5)

        // The views are held in ObjectRef holders, which the click lambdas below read when they
        // fire.
        val qtyEtView = Ref.ObjectRef<View>().apply { element = holder.getView<View>(R.id.qty_et) }
        val qtyGifEtView = Ref.ObjectRef<View>().apply { element = holder.getView<View>(R.id.qty_gif_et) }

        val qtyTextView = qtyEtView.element as TextView
        val qtyGifTextView = qtyGifEtView.element as TextView

        // Recycled views still carry the watcher of the previous item
        qtyTextView.tag?.let {
            if (it is TextWatcher) {
                qtyTextView.removeTextChangedListener(it)
            }
        }
        if (qtyGifTextView.tag != null && qtyGifTextView.tag is TextWatcher) {
            qtyGifTextView.removeTextChangedListener(qtyGifTextView.tag as TextWatcher)
        }

        // The text is set after the old watchers are removed and before the new ones are added, so
        // binding a row writes nothing into any item and triggers no refreshSummary.
        holder.setText(R.id.qty_et, NumberUtil2.format(item.currentFlowInQty))
        holder.setText(R.id.qty_gif_et, NumberUtil2.format(item.currentFlowInGifQty))

        // Writes a parsed value into this item, then refreshes the activity totals and this row's
        // diff line.
        val quantityWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field keeps the previous quantity in the item. Text BigDecimal
                // cannot parse also keeps it.
                val qty = s?.toString()?.toBigDecimalOrNull()
                if (qty != null) {
                    item.currentFlowInQty = qty
                    activity.refreshSummary()
                    bindDiffTotals(holder, item)
                }
            }
        }
        qtyTextView.addTextChangedListener(quantityWatcher)
        // Stored in the tag so that the next bind of this recycled view can remove it.
        qtyTextView.tag = quantityWatcher

        val giftQuantityWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Follows the same rule as the quantity watcher: text that does not parse leaves
                // currentFlowInGifQty unchanged.
                val gifQty = s?.toString()?.toBigDecimalOrNull()
                if (gifQty != null) {
                    item.currentFlowInGifQty = gifQty
                    activity.refreshSummary()
                    bindDiffTotals(holder, item)
                }
            }
        }
        qtyGifTextView.addTextChangedListener(giftQuantityWatcher)
        qtyGifTextView.tag = giftQuantityWatcher

        // These buttons only change the field text; the watchers above carry the new value into
        // the item.
        holder.setOnClickListener(R.id.qty_sub_iv) { v -> onQtySubClick(activity, qtyEtView, v) }
        holder.setOnClickListener(R.id.qty_add_iv) { v -> onQtyAddClick(activity, qtyEtView, v) }
        holder.setOnClickListener(R.id.qty_gif_sub_iv) { v -> onGifSubClick(activity, qtyGifEtView, v) }
        holder.setOnClickListener(R.id.qty_gif_add_iv) { v -> onGifAddClick(activity, qtyGifEtView, v) }
        holder.setOnClickListener(R.id.delete_product_tv) { v -> deleteItem(item, activity, v) }

        // position is captured at bind time and is used only to scroll the list once the keyboard
        // is shown.
        qtyTextView.setOnClickListener { v -> showQtyKeypad(activity, qtyEtView, position, v) }
        qtyGifTextView.setOnClickListener { v -> showGifKeypad(activity, qtyGifEtView, position, v) }

        // The ordered and received columns each show a total plus its regular and gift split.
        holder.setText(R.id.purchase_num_total_tv, NumberUtil2.format(item.quantity.add(item.giftUnitQuantity)))
        holder.setText(R.id.purchase_num_tv, activity.getString(R.string.returns_and_gif_num, NumberUtil2.format(item.quantity), NumberUtil2.format(item.giftUnitQuantity)))
        holder.setText(R.id.real_num_total_tv, NumberUtil2.format(item.receiptQuanity.add(item.receiptGiftQuanity)))
        holder.setText(R.id.real_num_tv, activity.getString(R.string.real_purchase_and_gif_num, NumberUtil2.format(item.receiptQuanity), NumberUtil2.format(item.receiptGiftQuanity)))

        bindDiffTotals(holder, item)

        holder.setVisible(R.id.detail_ll, View.GONE)
        holder.setVisible(R.id.arrow_iv, View.GONE)
        holder.setOnClickListener(R.id.area_ll) { v -> pickFlowInArea(activity, item, v) }
        // The area row is hidden when the item's area uid is 0; a null uid still shows it.
        holder.setVisible(R.id.area_ll, if (item.productAreaUid != null && item.productAreaUid == 0L) View.GONE else View.VISIBLE)
        holder.setText(R.id.area_tv, item.productAreaName)
    }

    /**
     * Wraps the diff values in font color tags inside the string resource and renders them with
     * Html.fromHtml. Both watchers call this after each edit.
     */
    fun bindDiffTotals(holder: ViewHolder, item: ReturnsOrderItem) {
        holder.setText(R.id.diff_num_total_tv, NumberUtil2.format(item.diffQty.add(item.diffGifQty)))
        val html = activity.getString(R.string.purchase_take_and_gif_num,
            "<font color='#FFFF4848'>" + NumberUtil2.format(item.diffQty) + "</font>",
            "<font color='#FFFF4848'>" + NumberUtil2.format(item.diffGifQty) + "</font>"
        )
        (holder.getView<View>(R.id.diff_num_tv) as TextView).text = Html.fromHtml(html)
    }

    /**
     * The id is the row position, so after a sort or a delete it follows the position and not the
     * item.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}

/**
 * Records the item first, because when the result returns the activity applies the picked area to
 * the items that match selectedItem.
 */
private fun pickFlowInArea(activity: CreatePurchaseOrderActivity, item: ReturnsOrderItem, v: View) {
    val areaNames = WarehouseJobRequests.getProductAreaRules().map { it.areaName }
    activity.selectedItem = item
    ListActivityLauncher.startSingleSelectCommon(activity, activity.getString(R.string.select_flow_in_area), ArrayList(areaNames), ArrayList<String>(), true)
}

/**
 * adjustQuantity steps down for calType 0 and up for calType 1.
 */
private fun onQtySubClick(activity: CreatePurchaseOrderActivity, qtyEtView: Ref.ObjectRef<View>, v: View) {
    activity.adjustQuantity(qtyEtView.element as TextView, 0)
}

private fun onQtyAddClick(activity: CreatePurchaseOrderActivity, qtyEtView: Ref.ObjectRef<View>, v: View) {
    activity.adjustQuantity(qtyEtView.element as TextView, 1)
}

private fun onGifSubClick(activity: CreatePurchaseOrderActivity, qtyGifEtView: Ref.ObjectRef<View>, v: View) {
    activity.adjustQuantity(qtyGifEtView.element as TextView, 0)
}

private fun onGifAddClick(activity: CreatePurchaseOrderActivity, qtyGifEtView: Ref.ObjectRef<View>, v: View) {
    activity.adjustQuantity(qtyGifEtView.element as TextView, 1)
}

/**
 * Removes the item from the companion list that the adapter shares, then refreshes; the refresh
 * also disables commit once the list is empty.
 */
private fun deleteItem(item: ReturnsOrderItem, activity: CreatePurchaseOrderActivity, v: View) {
    CreatePurchaseOrderActivity.items.remove(item)
    activity.adapter.notifyDataSetChanged()
    activity.refreshSummary()
}

private fun scrollQtyIntoView(activity: CreatePurchaseOrderActivity, i: Int) {
    activity.binding.productRv.smoothScrollToPosition(i)
}

private fun scrollGifIntoView(activity: CreatePurchaseOrderActivity, i: Int) {
    activity.binding.productRv.smoothScrollToPosition(i)
}

/**
 * Hides the keyboard container and returns the target field to its normal color; the typed string
 * is not used here.
 */
private fun onQtyKeypadDone(activity: CreatePurchaseOrderActivity, s: String) {
    activity.binding.keyboardFl.visibility = View.GONE
    val numberKeyboard = activity.keyboardFragment
    numberKeyboard.inputView.setTextColor(activity.getResources().getColor(R.color.gray01))
}

/**
 * Any previous target goes back to gray before the keyboard is pointed at this field and
 * highlights it. The scroll is posted 100 ms later, after the container has been made visible.
 */
private fun showQtyKeypad(activity: CreatePurchaseOrderActivity, qtyEtView: Ref.ObjectRef<View>, i: Int, v: View) {
    activity.binding.keyboardFl.visibility = View.VISIBLE

    val keyboardFragment = activity.keyboardFragment

    keyboardFragment.inputView?.setTextColor(activity.getResources().getColor(R.color.gray01))
    keyboardFragment.inputView = qtyEtView.element as TextView
    keyboardFragment.inputView.setTextColor(activity.getResources().getColor(R.color.blue))
    keyboardFragment.setActionListener { s -> onQtyKeypadDone(activity, s) }
    activity.handler.postDelayed({ scrollQtyIntoView(activity, i) }, 100L)
}

private fun onGifKeypadDone(activity: CreatePurchaseOrderActivity, s: String) {
    activity.binding.keyboardFl.visibility = View.GONE
    val numberKeyboard = activity.keyboardFragment
    numberKeyboard.inputView.setTextColor(activity.getResources().getColor(R.color.gray01))
}

/**
 * Works the same way as showQtyKeypad, but for the gift field, with onGifKeypadDone as the action.
 */
private fun showGifKeypad(activity: CreatePurchaseOrderActivity, gifEtView: Ref.ObjectRef<View>, i: Int, v: View) {
    activity.binding.keyboardFl.visibility = View.VISIBLE

    val numberKeyboard = activity.keyboardFragment

    numberKeyboard.inputView?.setTextColor(activity.getResources().getColor(R.color.gray01))
    numberKeyboard.inputView = gifEtView.element as TextView
    numberKeyboard.inputView.setTextColor(activity.getResources().getColor(R.color.blue))
    numberKeyboard.setActionListener { s -> onGifKeypadDone(activity, s) }
    activity.handler.postDelayed({ scrollGifIntoView(activity, i) }, 100L)
}
