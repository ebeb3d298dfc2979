package cn.valririo.www.android_phone_pos

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.widget.EditText
import android.text.TextWatcher
import android.widget.TextView
import app.navigation.WarehouseJobRequests
import cn.valririo.www.mo.warehose.ProductAreaRules
import androidx.core.widget.doAfterTextChanged
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * What the warehouse order screens (stock-in, distribution, store returns, store sales) do alike with an order's lines: take a
 * scan, pick the lines to show, step and add up the quantities, and the lines counted, as the service takes them.
 */
object OrderLines {

    /** A scanned code goes into the search field, selected (its watcher takes it), unless scans come too fast. */
    fun showScan(screen: WarehouseBaseActivity, event: InputEvent, barcodeEt: EditText) {
        if (event.type == 0 && !screen.isScanThrottled() && event.data != null) {
            barcodeEt.setText(event.data)
            barcodeEt.selectAll()
        }
    }

    /** The line whose barcode is the scanned or typed text (case aside), or null. */
    fun <T> find(all: List<T>, keyword: String, barcode: (T) -> String?): T? =
        all.firstOrNull { barcode(it).equals(keyword, ignoreCase = true) }

    /** The lines whose barcode holds the keyword; with diffOnly those with a difference, with toTakeOnly those still short. */
    fun <T> filter(all: List<T>, keyword: String, diffOnly: Boolean, toTakeOnly: Boolean,
                   barcode: (T) -> String?, diff: (T) -> BigDecimal, diffGift: (T) -> BigDecimal): List<T> =
        all.filter {
            (keyword.isEmpty() || barcode(it)?.contains(keyword, ignoreCase = true) == true)
                && !(diffOnly && diff(it).signum() == 0 && diffGift(it).signum() == 0)
                && !(toTakeOnly && diff(it).signum() <= 0 && diffGift(it).signum() <= 0)
        }

    /**
     * A line's quantity field shows qty; a number typed then goes to set (empty or unreadable text is left alone).
     * A recycled row's field first drops the watcher of the line it showed before.
     */
    fun bindQuantity(qtyEt: TextView, qty: BigDecimal, set: (BigDecimal) -> Unit) {
        (qtyEt.tag as? TextWatcher)?.let { qtyEt.removeTextChangedListener(it) }
        qtyEt.text = NumberUtil2.formatNumber(qty)
        qtyEt.tag = qtyEt.doAfterTextChanged { s -> s?.toString()?.toBigDecimalOrNull()?.let(set) }
    }

    /** type 0 takes one off the field's quantity (not below zero), 1 adds one; no quantity leaves the field as it is. */
    fun adjust(qtyEt: TextView, type: Int, qty: BigDecimal?, format: (BigDecimal) -> String) {
        var value = qty ?: return
        if (type == 0) {
            if (value >= BigDecimal.ONE) value = value.subtract(BigDecimal.ONE)
        } else if (type == 1) {
            value = value.add(BigDecimal.ONE)
        }
        qtyEt.text = format(value)
    }

    /**
     * The lines' quantities and gift quantities added up: their sum in totalTv, both in pairTv through the string
     * resId (in red with red, as the difference rows show them).
     */
    fun <T> showPair(all: List<T>, qty: (T) -> BigDecimal, gift: (T) -> BigDecimal, totalTv: TextView, pairTv: TextView,
                     resId: Int, format: (BigDecimal) -> String, red: Boolean = false) {
        val qtySum = all.fold(BigDecimal.ZERO) { total, it -> total.add(qty(it)) }
        val giftSum = all.fold(BigDecimal.ZERO) { total, it -> total.add(gift(it)) }
        totalTv.text = format(qtySum.add(giftSum))
        @Suppress("DEPRECATION")
        pairTv.text = if (red) Html.fromHtml(pairTv.context.getString(resId,
            "<font color='#FFFF4848'>${format(qtySum)}</font>", "<font color='#FFFF4848'>${format(giftSum)}</font>"))
        else pairTv.context.getString(resId, format(qtySum), format(giftSum))
    }

    /** The area a single-select list titled title answered OK with (its name among the area rules), or null. */
    fun pickedArea(resultCode: Int, data: Intent?, title: String): ProductAreaRules? {
        if (resultCode != Activity.RESULT_OK || data?.getStringExtra("title") != title) return null
        val name = (data.getSerializableExtra("select_data") as? ArrayList<*>)?.firstOrNull() ?: return null
        return WarehouseJobRequests.getProductAreaRules().firstOrNull { it.areaName == name }
    }

    /** The lines with a quantity or gift quantity counted: product, quantity and gift quantity each. */
    fun <T> counted(all: List<T>, uid: (T) -> Long, qty: (T) -> BigDecimal, gift: (T) -> BigDecimal): ArrayList<PurchaseOrderItemHold> =
        all.filter { qty(it).signum() != 0 || gift(it).signum() != 0 }.mapTo(ArrayList()) {
            PurchaseOrderItemHold().apply {
                productUid = uid(it)
                quantity = qty(it)
                giftQuantity = gift(it)
            }
        }
}
