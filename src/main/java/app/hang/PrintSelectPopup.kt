/*
 * Shows a small two-option print chooser anchored above a given view and reports the choice
 * through the optional onSelect callback. The constructor inflates the layout, routes clicks on
 * both options to onClick and builds the popup window. showAbove measures the content and places
 * it centred horizontally just above the parent. onClick reports 0 for the receipt option or 1 for
 * the invoice option, then dismisses.
 */
package app.hang

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.ui.ResourceUtil
import popup.LoadingPopupWindow
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * 打印选择弹框
 */
class PrintSelectPopup(activity: Activity, private val onSelect: ((Int) -> Unit)?) : View.OnClickListener {

    private val contentView: View
    private val popupWindow: PopupWindow

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_history_order_print_select, null)
        val receiptPrintTv = contentView.findViewById<TextView>(R.id.receipt_print_tv)
        val invoicePrintTv = contentView.findViewById<TextView>(R.id.invoice_print_tv)
        receiptPrintTv.setOnClickListener(this)
        invoicePrintTv.setOnClickListener(this)
        popupWindow = LoadingPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.animationStyle = R.style.popStyle
        // A background drawable is set so that, together with isOutsideTouchable, a touch outside
        // the popup closes it.
        popupWindow.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)))
        popupWindow.isOutsideTouchable = true
    }

    companion object

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    fun showAbove(parent: View) {
        // Calls made while the popup is already showing are ignored, so it is never shown twice.
        if (popupWindow.isShowing) {
            return
        }
        val location = IntArray(2)
        parent.getLocationOnScreen(location)
        // The content has not been laid out yet, so it is measured with no constraints to get a
        // real size for positioning. Example: parent at screen x=100 with width 200 and popup
        // width 80 gives x = 100 + 100 - 40 = 160. y puts the popup's bottom edge on the parent's
        // top edge.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight
        val x = location[0] + parent.width / 2 - popupWidth / 2
        val y = location[1] - popupHeight
        popupWindow.showAtLocation(parent, Gravity.START or Gravity.TOP, x, y)
    }

    override fun onClick(v: View) {
        // Clicks from any other view id are ignored and leave the popup open.
        when (v.id) {
            R.id.receipt_print_tv -> {
                onSelect?.invoke(0)
                dismiss()
            }
            R.id.invoice_print_tv -> {
                onSelect?.invoke(1)
                dismiss()
            }
        }
    }
}
