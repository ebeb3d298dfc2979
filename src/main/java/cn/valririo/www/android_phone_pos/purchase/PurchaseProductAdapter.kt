/*
 * Binds each purchase order line to a row for flowing goods into stock, showing product details,
 * ordered, recorded and difference quantities, tags and an optional area, and lets the user enter
 * quantity and gift quantity. Every quantity field uses the activity's shared on-screen keyboard:
 * tapping a field makes it the keyboard's input view, colours it blue, installs a completion
 * callback that hides the keyboard, and scrolls the list to that row. Text watchers for the two
 * main fields are created on each bind and kept in the view tag, so the watcher left on a recycled
 * view is removed before new text is written. A piece row with a ratio converts counts into
 * quantities, and area selection stores the item on the activity before opening a single-select
 * list.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PurchaseOrderItem
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.view.PredicateLayout

import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests

import java.math.BigDecimal
import java.util.ArrayList

/**
 * 采购流入商品列表适配器
 */
class PurchaseProductAdapter(
    private val activity: PurchaseFlowInActivity,
    context: BaseActivity,
    list: ArrayList<PurchaseOrderItem>
) : CommonRecyclerViewAdapter<PurchaseOrderItem>(context, list, R.layout.adapter_purchase_product) {

    /**
     * The id is just the adapter position, so it follows the slot rather than the order item and
     * changes whenever the list is reordered.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun convert(holder: ViewHolder, item: PurchaseOrderItem, position: Int) {
        // 库位显示
        val positionText = if (StringUtil.isNotEmpty(item.stockPosition)) item.stockPosition else ""
        holder.setText(R.id.area_position_tv, positionText)
        // An empty stock position hides the label instead of leaving a blank gap in the row.
        holder.setVisible(R.id.area_position_tv, if (!positionText.isNullOrEmpty()) View.VISIBLE else View.GONE)

        // 商品名称
        val attr6Text = if (!TextUtils.isEmpty(item.attribute6)) " (${item.attribute6})" else ""
        // The optional attribute6 is appended in parentheses, so productName "Tea" with attribute6
        // "500g" shows "Tea (500g)", and an empty attribute6 shows just "Tea".
        holder.setText(R.id.name_tv, "${item.productName}$attr6Text")
        holder.setText(R.id.category_tv, item.categoryName)
        holder.setText(R.id.barcode_tv, item.barcode)
        holder.setText(R.id.unit_tv, activity.getString(R.string.warehouse_product_unit, item.showUnitName))

        // 颜色尺码行
        val showColorSize = DeviceUtil.isColorSizeEnabled()
        // The colour and size row is shown or hidden by a device-wide setting, not by whether this
        // item has attribute1 or attribute2; the texts are set either way.
        holder.setVisible(R.id.color_size_ll, if (showColorSize) View.VISIBLE else View.GONE)
        holder.setText(R.id.color_tv, item.attribute1)
        holder.setText(R.id.size_tv, item.attribute2)

        // 属性5 — fallback to attribute4 if attribute5 is empty
        val attr5 = if (!TextUtils.isEmpty(item.attribute5)) item.attribute5 else item.attribute4
        // Because attribute4 stands in for an empty attribute5, the view is hidden only when both
        // are empty: attribute5 "" with attribute4 "A" shows "A".
        holder.setVisible(R.id.attribute5_tv, if (!TextUtils.isEmpty(attr5)) View.VISIBLE else View.GONE)
        holder.setText(R.id.attribute5_tv, attr5)

        // 数量输入
        val qtyEt = holder.getView<TextView>(R.id.qty_et)
        val giftEt = holder.getView<TextView>(R.id.qty_gif_et)

        val pieceEt = holder.getView<TextView>(R.id.qty_piece_et)
        val pieceGifEt = holder.getView<TextView>(R.id.qty_piece_gif_et)
        val ratioEt = holder.getView<TextView>(R.id.qty_piece_ratio_et)

        // Remove old TextWatchers by tag
        val oldQtyWatcher = qtyEt.tag
        // Watchers must come off before the fields are reset below, otherwise writing this item's
        // numbers into a recycled view would fire the watcher still bound to the previous item.
        if (oldQtyWatcher != null && oldQtyWatcher is TextWatcher) {
            qtyEt.removeTextChangedListener(oldQtyWatcher)
        }
        val oldGiftWatcher = giftEt.tag
        if (oldGiftWatcher != null && oldGiftWatcher is TextWatcher) {
            giftEt.removeTextChangedListener(oldGiftWatcher)
        }

        // Reset quantity, two-piece & ratio fields
        holder.setText(R.id.qty_et, NumberUtil2.format(item.currentFlowInQty))
        holder.setText(R.id.qty_gif_et, NumberUtil2.format(item.currentFlowInGifQty))
        holder.setText(R.id.qty_piece_et, NumberUtil2.format(BigDecimal.ZERO))
        holder.setText(R.id.qty_piece_gif_et, NumberUtil2.format(BigDecimal.ZERO))
        holder.setText(R.id.qty_piece_ratio_et, NumberUtil2.format(BigDecimal.ONE))

        // store watcher references in tag for cleanup
        val qtyWatcher = QtyTextWatcher(item, activity, this, holder)
        qtyEt.addTextChangedListener(qtyWatcher)
        qtyEt.tag = qtyWatcher

        val giftWatcher = GifQtyTextWatcher(item, activity, this, holder)
        giftEt.addTextChangedListener(giftWatcher)
        giftEt.tag = giftWatcher

        // 数量 +/- 按钮
        holder.setOnClickListener(R.id.qty_sub_iv) { view -> onQtySubClick(activity, qtyEt, view) }
        holder.setOnClickListener(R.id.qty_add_iv) { view -> onQtyAddClick(activity, qtyEt, item, view) }
        holder.setOnClickListener(R.id.qty_gif_sub_iv) { view -> onQtyGifSubClick(activity, giftEt, view) }
        holder.setOnClickListener(R.id.qty_gif_add_iv) { view -> onQtyGifAddClick(activity, giftEt, view) }

        // 数量输入事件
        qtyEt.setOnClickListener { view -> onQtyClick(activity, qtyEt, item, position, view) }
        giftEt.setOnClickListener { view -> onQtyGifClick(activity, giftEt, position, view) }

        // 双数量行输入事件
        pieceEt.setOnClickListener { view -> onQtyPieceClick(activity, pieceEt, position, view) }
        pieceGifEt.setOnClickListener { view -> onQtyPieceGifClick(activity, pieceGifEt, position, view) }
        ratioEt.setOnClickListener { view -> onQtyPieceRatioClick(activity, ratioEt, position, view) }
        holder.setOnClickListener(R.id.qty_convert_btn) { view ->
            onConvertClick(activity, pieceEt, pieceGifEt, ratioEt, qtyEt, giftEt, item, view)
        }

        // 数量显示
        holder.setText(R.id.purchase_num_total_tv, NumberUtil2.format(item.quantity.add(item.giftQuantity)))
        holder.setText(R.id.purchase_num_tv,
            activity.getString(R.string.purchase_and_gif_num,
                NumberUtil2.format(item.quantity), NumberUtil2.format(item.giftQuantity)))
        // The recorded figures use stockFlowQuantity and stockFlowGiftQuantity, formatted the same
        // way as the ordered figures.
        holder.setText(R.id.real_num_total_tv, NumberUtil2.format(
            item.stockFlowQuantity.add(item.stockFlowGiftQuantity)))
        holder.setText(R.id.real_num_tv,
            activity.getString(R.string.real_purchase_and_gif_num,
                NumberUtil2.format(item.stockFlowQuantity),
                NumberUtil2.format(item.stockFlowGiftQuantity)))

        // 备注
        val remarkText = if (!TextUtils.isEmpty(item.remark)) item.remark else "--"
        holder.setText(R.id.remark_tv, remarkText)

        // 差异数量
        bindDiffQty(holder, item)

        // 区域选择
        holder.setOnClickListener(R.id.area_ll) { view -> onAreaClick(activity, item, view) }
        // The area row appears only when the item already has a productAreaUid; its click handler
        // is installed regardless.
        holder.setVisible(R.id.area_ll,
            if (TextUtils.isEmpty(item.productAreaUid)) View.GONE else View.VISIBLE)
        holder.setText(R.id.area_tv, item.productAreaName)

        // 显示控制
        val binding = activity.getBindingOf()
        // Details show when the diff toggle on the activity is active or the order is done; once
        // done, both the quantity entry row and the conversion row are hidden.
        holder.setVisible(R.id.detail_ll, if (binding.showDiffTv.isActivated || activity.isDoneOf()) View.VISIBLE else View.GONE)
        holder.setVisible(R.id.qty_ll, if (activity.isDoneOf()) View.GONE else View.VISIBLE)
        holder.setVisible(R.id.qty_convert_ll, if (activity.isDoneOf()) View.GONE else View.VISIBLE)

        // 详细信息展开/收起
        val detailLl = holder.getView<View>(R.id.detail_ll)
        val arrowIv = holder.getView<View>(R.id.arrow_iv)
        // The arrow is rotated 180 degrees while details are visible; the click below only flips
        // this row's views, and the next bind resets them from the activity state above.
        arrowIv.rotation = if (detailLl.visibility == View.VISIBLE) 180f else 0f
        arrowIv.setOnClickListener { view ->
            detailLl.visibility = if (detailLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            arrowIv.rotation = if (detailLl.visibility == View.VISIBLE) 180f else 0f
        }

        // 标签
        val tagPl = holder.getView<PredicateLayout>(R.id.tag_names_pl)
        val tagLl = holder.getView<LinearLayout>(R.id.tag_names_ll)
        val tagNames = item.itemTagNames
        // Old tag views are removed first because a recycled holder may still carry another item's
        // tags; a null or empty list hides both tag containers.
        if (tagNames != null && tagNames.isNotEmpty()) {
            tagPl.visibility = View.VISIBLE
            tagLl.visibility = View.VISIBLE
            tagPl.removeAllViews()
            for (tagName in tagNames) {
                // Inflating with a null parent means the root layout parameters of the tag layout
                // are not applied before it is added to the PredicateLayout.
                val tagView = activity.layoutInflater.inflate(R.layout.adapter_product_tag, null)
                val tv = tagView.findViewById<TextView>(R.id.tag_tv)
                tv.text = tagName
                tagPl.addView(tagView)
            }
        } else {
            tagPl.visibility = View.GONE
            tagLl.visibility = View.GONE
        }
    }

    /**
     * Bind diff_num_total_tv + diff_num_tv from item.diffQty + item.diffGifQty.
     */
    fun bindDiffQty(holder: ViewHolder, item: PurchaseOrderItem) {
        // The total is diffQty plus diffGifQty, so 2 and 1 show 3; the breakdown reuses the
        // recorded-quantity format string with each number wrapped in a red font tag, and
        // Html.fromHtml turns that markup into styled text.
        holder.setText(R.id.diff_num_total_tv,
            NumberUtil2.format(item.diffQty.add(item.diffGifQty)))
        val diffHtml = activity.getString(R.string.real_purchase_and_gif_num,
            "<font color='#FFFF4848'>${NumberUtil2.format(item.diffQty)}</font>",
            "<font color='#FFFF4848'>${NumberUtil2.format(item.diffGifQty)}</font>")
        val diffTv = holder.getView<TextView>(R.id.diff_num_tv)
        @Suppress("DEPRECATION")
        diffTv.text = Html.fromHtml(diffHtml)
    }

    /**
     * The handlers hold no state of their own; each one receives the activity and reaches the
     * binding, the keyboard and the handler through it.
     */
    companion object {
        private fun onQtySubClick(activity: PurchaseFlowInActivity, qtyEt: TextView, view: View) {
            // A decrease needs no limit check, unlike the add handler below.
            activity.adjustQty(qtyEt, 0)  // dir=0 (sub)
        }

        private fun onQtyAddClick(activity: PurchaseFlowInActivity, qtyEt: TextView, item: PurchaseOrderItem, view: View) {
            activity.adjustQty(qtyEt, 1)  // dir=1 (add)
            activity.checkFlowInLimitOf(item)
        }

        private fun onQtyGifSubClick(activity: PurchaseFlowInActivity, giftEt: TextView, view: View) {
            activity.adjustQty(giftEt, 0)  // dir=0 (sub)
        }

        private fun onQtyGifAddClick(activity: PurchaseFlowInActivity, giftEt: TextView, view: View) {
            activity.adjustQty(giftEt, 1)  // dir=1 (add)
        }

        // ====================================================================
        // 数量/赠品数量输入点击事件
        // ====================================================================

        private fun onQtyClick(activity: PurchaseFlowInActivity, qtyEt: TextView, item: PurchaseOrderItem, position: Int, view: View) {
            // Same five-step sequence as the other field handlers: show the keyboard, return the
            // previous input field to gray, make this field the input, colour it blue, and set a
            // completion callback. The scroll is posted 100 ms later rather than run at once,
            // after the keyboard container has been made visible.
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.VISIBLE
            val keyboard = activity.getKeyboardOf()
            keyboard.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
            keyboard.inputView = qtyEt
            keyboard.inputView.setTextColor(activity.resources.getColor(R.color.blue))
            keyboard.setActionListener { input -> onQtyInput(activity, item, input) }
            activity.handler.postDelayed({ scrollToPosition(activity, position) }, 100L)
        }

        /**
         * On completion the keyboard is hidden and the field goes back to gray; only the main
         * quantity then checks the flow-in limit, and the input string itself is not used.
         */
        private fun onQtyInput(activity: PurchaseFlowInActivity, item: PurchaseOrderItem, input: String) {
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.GONE
            activity.getKeyboardOf().inputView.setTextColor(activity.resources.getColor(R.color.gray01))
            activity.checkFlowInLimitOf(item)
        }

        private fun onQtyGifClick(activity: PurchaseFlowInActivity, giftEt: TextView, position: Int, view: View) {
            // Same keyboard sequence as the quantity field, but its completion callback only hides
            // the keyboard.
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.VISIBLE
            val keyboard = activity.getKeyboardOf()
            keyboard.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
            keyboard.inputView = giftEt
            keyboard.inputView.setTextColor(activity.resources.getColor(R.color.blue))
            keyboard.setActionListener { input -> onQtyGifInput(activity, input) }
            activity.handler.postDelayed({ scrollToPosition(activity, position) }, 100L)
        }

        private fun onQtyGifInput(activity: PurchaseFlowInActivity, input: String) {
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.GONE
            activity.getKeyboardOf().inputView.setTextColor(activity.resources.getColor(R.color.gray01))
        }

        /**
         * Looks the RecyclerView up again through the binding at run time instead of holding a
         * reference to it.
         */
        private fun scrollToPosition(activity: PurchaseFlowInActivity, position: Int) {
            val binding = activity.getBindingOf()
            binding.productRv.smoothScrollToPosition(position)
        }

        // ====================================================================
        // 双数量行输入点击事件
        // ====================================================================

        private fun onQtyPieceClick(activity: PurchaseFlowInActivity, pieceEt: TextView, position: Int, view: View) {
            // Piece entries only stage a number; nothing is added to the quantities until the
            // convert button is pressed.
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.VISIBLE
            val keyboard = activity.getKeyboardOf()
            keyboard.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
            keyboard.inputView = pieceEt
            keyboard.inputView.setTextColor(activity.resources.getColor(R.color.blue))
            keyboard.setActionListener { input -> onQtyPieceInput(activity, input) }
            activity.handler.postDelayed({ scrollToPosition(activity, position) }, 100L)
        }

        private fun onQtyPieceInput(activity: PurchaseFlowInActivity, input: String) {
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.GONE
            activity.getKeyboardOf().inputView.setTextColor(activity.resources.getColor(R.color.gray01))
        }

        private fun onQtyPieceGifClick(activity: PurchaseFlowInActivity, pieceGifEt: TextView, position: Int, view: View) {
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.VISIBLE
            val keyboard = activity.getKeyboardOf()
            keyboard.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
            keyboard.inputView = pieceGifEt
            keyboard.inputView.setTextColor(activity.resources.getColor(R.color.blue))
            keyboard.setActionListener { input -> onQtyPieceGifInput(activity, input) }
            activity.handler.postDelayed({ scrollToPosition(activity, position) }, 100L)
        }

        private fun onQtyPieceGifInput(activity: PurchaseFlowInActivity, input: String) {
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.GONE
            activity.getKeyboardOf().inputView.setTextColor(activity.resources.getColor(R.color.gray01))
        }

        private fun onQtyPieceRatioClick(activity: PurchaseFlowInActivity, ratioEt: TextView, position: Int, view: View) {
            // The ratio is edited through the same keyboard; a value of 0 or less makes the
            // convert button do nothing.
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.VISIBLE
            val keyboard = activity.getKeyboardOf()
            keyboard.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
            keyboard.inputView = ratioEt
            keyboard.inputView.setTextColor(activity.resources.getColor(R.color.blue))
            keyboard.setActionListener { input -> onQtyPieceRatioInput(activity, input) }
            activity.handler.postDelayed({ scrollToPosition(activity, position) }, 100L)
        }

        private fun onQtyPieceRatioInput(activity: PurchaseFlowInActivity, input: String) {
            val binding = activity.getBindingOf()
            binding.keyboardFl.visibility = View.GONE
            activity.getKeyboardOf().inputView.setTextColor(activity.resources.getColor(R.color.gray01))
        }

        /**
         * 转换按钮点击 — 按比例把双数量行折算后加到数量/赠品数量上
         */
        private fun onConvertClick(
            activity: PurchaseFlowInActivity,
            pieceEt: TextView,
            pieceGifEt: TextView,
            ratioEt: TextView,
            qtyEt: TextView,
            giftEt: TextView,
            item: PurchaseOrderItem,
            view: View
        ) {
            // Piece, gift piece and ratio are read from the field text, and a ratio of zero or
            // less returns before any field changes, which also avoids dividing by zero. Example:
            // piece 12, gift piece 6, ratio 6, quantity 3, gift 0 gives quantity 5 and gift 1,
            // after which the piece fields show 0 and the ratio shows 1.
            val pieceQty = activity.parseQtyOf(pieceEt.text)
            val pieceGifQty = activity.parseQtyOf(pieceGifEt.text)
            val ratio = activity.parseQtyOf(ratioEt.text)

            if (ratio <= BigDecimal.ZERO) return

            val addQty = NumberUtil2.divide(pieceQty, ratio)
            val addGiftQty = NumberUtil2.divide(pieceGifQty, ratio)

            // Writing the new totals into the two main fields fires the text watchers attached in
            // convert, so the item is updated through them.
            qtyEt.text = NumberUtil2.format(activity.parseQtyOf(qtyEt.text).add(addQty))
            giftEt.text = NumberUtil2.format(activity.parseQtyOf(giftEt.text).add(addGiftQty))

            pieceEt.text = NumberUtil2.format(BigDecimal.ZERO)
            pieceGifEt.text = NumberUtil2.format(BigDecimal.ZERO)
            ratioEt.text = NumberUtil2.format(BigDecimal.ONE)

            // The limit check runs 500 ms later instead of at once, after the new text has been
            // set and its watchers have fired.
            activity.handler.postDelayed({ refreshAfterConvert(activity, item) }, 500L)
        }

        private fun refreshAfterConvert(activity: PurchaseFlowInActivity, item: PurchaseOrderItem) {
            // Runs the same flow-in limit check as a keyboard entry on the main quantity field.
            activity.checkFlowInLimitOf(item)
        }

        /**
         * 区域选择按钮点击
         */
        private fun onAreaClick(activity: PurchaseFlowInActivity, item: PurchaseOrderItem, view: View) {
            // The list shows one name per product area rule, in the order the rules are returned.
            val areaNames = ArrayList<String>()
            for (rule in WarehouseJobRequests.Api.getProductAreaRules()) {
                areaNames.add(rule.areaName)
            }
            // The activity keeps the item being edited, because the selection is opened as a
            // separate screen with only the activity passed in.
            activity.selectedItem = item

            ListActivityLauncher.startSingleSelectCommon(
                activity,
                activity.getString(R.string.select_flow_in_area),
                areaNames,
                ArrayList(),
                true
            )
        }
    }
}
