/*
 * Binds each ReturnsOrderItem into one row of the store sales product list, showing product
 * details, area, planned and received quantities and a difference summary. Two quantity inputs
 * write their parsed value back into the bound item on each edit, then ask StoreSalesActivity to
 * recompute totals and redraw that row's difference line. Rows are recycled, so each watcher is
 * stored in its view's tag and detached on the next bind before new text is set. Plus and minus
 * buttons, taps on the inputs and the area row all call into the activity, which owns the shared
 * keyboard fragment, the quantity limit check and the area selection.
 */
package cn.valririo.www.android_phone_pos.store_sales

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

/**
 * 商品列表适配器
 * 适配 ReturnsOrderItem 数据，展示数量及差异
 */
class StoreSalesProductAdapter(
    private val activity: StoreSalesActivity,
    baseActivity: BaseActivity,
    list: java.util.ArrayList<ReturnsOrderItem>
) : CommonRecyclerViewAdapter<ReturnsOrderItem>(
    baseActivity,
    list,
    R.layout.adapter_store_sales_product
) {

    /**
     * The id is the row position rather than anything taken from the item, so an item's id changes
     * when rows before it are inserted or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Every view is set on every bind, including cleared or hidden cases, because the holder may
     * still show values from another item.
     */
    override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {

        // For example, name "Tee" with attribute6 "A1" gives "Tee (A1)"; a null or empty
        // attribute6 leaves just the name.
        val attr6 = if (!TextUtils.isEmpty(item.productAttribute6)) " (${item.productAttribute6})" else ""
        holder.setText(R.id.name_tv, "${item.productName}$attr6")

        holder.setText(R.id.category_tv, item.productCategoryName)
        holder.setText(R.id.barcode_tv, item.productBarcode)
        holder.setText(R.id.qty_desc_tv, activity.getString(R.string.desc_qty_flow_out))
        // Shows attribute5, falling back to attribute4 when attribute5 is null or empty.
        holder.setText(
            R.id.attribute5_tv,
            if (!TextUtils.isEmpty(item.productAttribute5)) item.productAttribute5 else item.productAttribute4
        )
        // The else branch clears the unit so a recycled row does not keep the previous item's
        // unit.
        if (item.productUnitBaseName != null) {
            holder.setText(R.id.unit_tv, activity.getString(R.string.warehouse_product_unit, item.productUnitBaseName))
        } else holder.setText(R.id.unit_tv, "")
        // The colour and size block and the attribute5 text are only visible on large screens.
        holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isLargeScreen()) View.VISIBLE else View.GONE)
        holder.setVisible(R.id.attribute5_tv, if (DeviceUtil.isLargeScreen()) View.VISIBLE else View.GONE)
        holder.setText(R.id.color_tv, item.productAttribute1)
        holder.setText(R.id.size_tv, item.productAttribute2)
        // The area label is hidden when the name is null or empty, but its text is still set
        // below.
        holder.setVisible(R.id.area_tv, if ((item.productAreaName?.length ?: 0) > 0) View.VISIBLE else View.GONE)
        holder.setText(R.id.area_tv, activity.getString(R.string.flow_out_area, item.productAreaName))

        val qtyEt = holder.getView<TextView>(R.id.qty_et)
        val qtyGifEt = holder.getView<TextView>(R.id.qty_gif_et)

        // remove old text watcher to avoid unnecessary callback
        (qtyEt.getTag() as? TextWatcher)?.let { oldWatcher ->
            qtyEt.removeTextChangedListener(oldWatcher)
        }
        (qtyGifEt.getTag() as? TextWatcher)?.let { oldWatcher ->
            qtyGifEt.removeTextChangedListener(oldWatcher)
        }

        // The old watchers are detached before these calls, so this text cannot be written back
        // into the item that was bound before.
        holder.setText(R.id.qty_et, NumberUtil2.formatDecimal(item.currentFlowInQty))
        holder.setText(R.id.qty_gif_et, NumberUtil2.formatDecimal(item.currentFlowInGifQty))

        // Captures this bind's item and holder. Empty text is ignored, so clearing the field keeps
        // the last value; text that does not parse, such as ".", returns early without refreshing
        // totals. Typing "2.5" stores 2.5, updates the totals and redraws the difference line.
        val tw = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    item.currentFlowInQty = s.toString().toBigDecimalOrNull() ?: return
                    StoreSalesActivity.updateTotalsFrom(activity)
                    // refresh diff row in current item
                    bindDiffSummary(holder, item)
                }
            }
        }
        qtyEt.addTextChangedListener(tw)
        // The tag holds the watcher so the next bind of this view can remove it.
        qtyEt.setTag(tw)

        // Same flow as the quantity watcher, but it writes the gift quantity.
        val gtw = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    item.currentFlowInGifQty = s.toString().toBigDecimalOrNull() ?: return
                    StoreSalesActivity.updateTotalsFrom(activity)
                    // refresh diff row in current item
                    bindDiffSummary(holder, item)
                }
            }
        }
        qtyGifEt.addTextChangedListener(gtw)
        qtyGifEt.setTag(gtw)

        // Of the four buttons, only the regular quantity's add button also runs checkQtyLimit; the
        // gift add button does not.
        holder.setOnClickListener(R.id.qty_sub_iv) { activity.adjustQty(qtyEt, 0) }

        holder.setOnClickListener(R.id.qty_add_iv) {
            activity.adjustQty(qtyEt, 1)
            activity.checkQtyLimit(item)
        }

        holder.setOnClickListener(R.id.qty_gif_sub_iv) { activity.adjustQty(qtyGifEt, 0) }

        holder.setOnClickListener(R.id.qty_gif_add_iv) { activity.adjustQty(qtyGifEt, 1) }

        // The previous keyboard target is reset to gray, using a safe call because there may be
        // none yet. This input becomes the blue target, confirming hides the keyboard and checks
        // the limit, and a scroll to this row's bind-time position is posted 100 ms later.
        qtyEt.setOnClickListener {
            activity.binding.keyboardFl.visibility = View.VISIBLE
            activity.keyboardFragment.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
            activity.keyboardFragment.setInputView(qtyEt)
            activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.blue))
            activity.keyboardFragment.setActionListener { input ->
                activity.binding.keyboardFl.visibility = View.GONE
                activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.gray01))
                activity.checkQtyLimit(item)
            }
            activity.handler.postDelayed({
                activity.binding.productRv.smoothScrollToPosition(position)
            }, 100)
        }

        // Works like the quantity input's tap handler, except that confirming does not check the
        // quantity limit.
        qtyGifEt.setOnClickListener {
            activity.binding.keyboardFl.visibility = View.VISIBLE
            activity.keyboardFragment.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
            activity.keyboardFragment.setInputView(qtyGifEt)
            activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.blue))
            activity.keyboardFragment.setActionListener { input ->
                activity.binding.keyboardFl.visibility = View.GONE
                activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.gray01))
            }
            activity.handler.postDelayed({
                activity.binding.productRv.smoothScrollToPosition(position)
            }, 100)
        }

        // Planned total is quantity plus giftUnitQuantity; for example 10 and 2 give a total of
        // 12, with the split shown on the next line.
        holder.setText(R.id.purchase_num_total_tv, NumberUtil2.formatDecimal(item.quantity.add(item.giftUnitQuantity)))
        holder.setText(R.id.purchase_num_tv, activity.getString(R.string.flow_out_and_gif_num, NumberUtil2.formatDecimal(item.quantity), NumberUtil2.formatDecimal(item.giftUnitQuantity)))

        // Received total and split, built the same way from the receipt quantities.
        holder.setText(R.id.real_num_total_tv, NumberUtil2.formatDecimal(item.receiptQuanity.add(item.receiptGiftQuanity)))
        holder.setText(R.id.real_num_tv, activity.getString(R.string.flow_out_and_gif_num, NumberUtil2.formatDecimal(item.receiptQuanity), NumberUtil2.formatDecimal(item.receiptGiftQuanity)))

        bindDiffSummary(holder, item)

        // 根据父页面的「展开详情」状态显示/隐藏详情区域
        val showDetail = activity.binding.showDiffTv.isActivated || StoreSalesActivity.isPreviewOf(activity)
        // Details show when the activity's show-diff toggle is activated or in preview mode, and
        // preview also hides the quantity inputs.
        holder.setVisible(R.id.detail_ll, if (showDetail) View.VISIBLE else View.GONE)
        holder.setVisible(R.id.qty_ll, if (StoreSalesActivity.isPreviewOf(activity)) View.GONE else View.VISIBLE)

        // 点击箭头展开/折叠详情
        val detailLl = holder.getView<android.view.View>(R.id.detail_ll)
        val arrowIv = holder.getView<android.view.View>(R.id.arrow_iv)
        // Rotation 180 marks an expanded row. The arrow toggle only changes this view, so the next
        // bind resets it from the activity state.
        arrowIv.rotation = if (detailLl.visibility == View.VISIBLE) 180f else 0f
        arrowIv.setOnClickListener {
            detailLl.visibility = if (detailLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            arrowIv.rotation = if (detailLl.visibility == View.VISIBLE) 180f else 0f
        }

        // Collects area names from the product area rules and records this item with
        // setLastScannedItem before opening the single-select list.
        holder.setOnClickListener(R.id.area_ll) {

            val areaList = arrayListOf<String>()
            WarehouseJobRequests.getProductAreaRules().forEach { rule ->
                areaList.add(rule.areaName)
            }
            activity.setLastScannedItem(item)
            // 选择区域
            ListActivityLauncher.startSingleSelectCommon(
                activity,
                activity.getString(R.string.select_flow_out_area),
                areaList,
                arrayListOf<String>(),
                true,
            )
        }
        // The inbound area row is hidden when productAreaUidFlowIn is 0.
        holder.setVisible(R.id.area_ll, if ((item.productAreaUidFlowIn == 0L)) View.GONE else View.VISIBLE)
        holder.setText(R.id.area_tv_1, item.productAreaNameFlowIn)
    }

    /**
     * Called from convert and from both watchers. The total is diffQty plus diffGifQty, and each
     * part is wrapped in font colour markup and rendered through Html.fromHtml.
     */
    fun bindDiffSummary(holder: ViewHolder, item: ReturnsOrderItem) {
        // 差异数量
        holder.setText(R.id.diff_num_total_tv, NumberUtil2.formatDecimal(item.diffQty.add(item.diffGifQty)))

        val diffNum = activity.getString(
            R.string.flow_out_and_gif_num,
            "<font color='#FFFF4848'>${NumberUtil2.formatDecimal(item.diffQty)}</font>",
            "<font color='#FFFF4848'>${NumberUtil2.formatDecimal(item.diffGifQty)}</font>"
        )

        holder.getView<TextView>(R.id.diff_num_tv).text = Html.fromHtml(diffNum)
    }
}
