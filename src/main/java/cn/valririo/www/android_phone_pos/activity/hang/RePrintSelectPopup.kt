/*
 * Shows a small popup above an anchor view, offering three reprint choices. Each choice is
 * reported to the listener as type 0, 1 or 2, and then the popup closes. The content view is
 * inflated once and reused by the popup window, and show measures that view to place the window.
 */
package cn.valririo.www.android_phone_pos.activity.hang

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import popup.LoadingPopupWindow
import app.ui.ResourceUtil

/**
 * 补打选择弹窗
 */
class RePrintSelectPopup(activity: Activity, private val rePrintSelectListener: RePrintSelectListener) : View.OnClickListener {
    companion object

    /**
     * Declared before popupWindow because that property's initializer reads contentView.
     */
    private val contentView: View = LayoutInflater.from(activity).inflate(R.layout.pop_reprint_select, null).apply {
        val tableTv = findViewById<TextView>(R.id.table_print_tv)
        val kitchenTv = findViewById<TextView>(R.id.kitchen_print_tv)
        val labelTv = findViewById<TextView>(R.id.label_print_tv)
        tableTv.setOnClickListener(this@RePrintSelectPopup)
        kitchenTv.setOnClickListener(this@RePrintSelectPopup)
        labelTv.setOnClickListener(this@RePrintSelectPopup)
    }
    private val popupWindow: PopupWindow = LoadingPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        popupWindow.apply {
            animationStyle = R.style.popStyle
            // The transparent background goes with isOutsideTouchable so that a tap outside the
            // popup dismisses it.
            setBackgroundDrawable(ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)))
            isOutsideTouchable = true
        }
    }

    /**
     * 关闭
     */
    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * 显示
     *
     * @param parent anchor view
     */
    fun show(parent: View) {
        if (!popupWindow.isShowing) {
            val posOnScreen = IntArray(2)
            parent.getLocationOnScreen(posOnScreen)
            // Measuring with 0,0 (UNSPECIFIED) gives the view's natural size before it is shown.
            contentView.measure(0, 0)
            val contentWidth = contentView.measuredWidth
            val contentHeight = contentView.measuredHeight
            // For example, an anchor at x=100 with width 200 and content 80 wide gives
            // 100+100-40=160. The popup is centred on the anchor, and its bottom sits on the
            // anchor's top edge.
            val x = posOnScreen[0] + parent.width / 2 - contentWidth / 2
            val y = posOnScreen[1] - contentHeight
            popupWindow.showAtLocation(parent, Gravity.TOP or Gravity.LEFT, x, y)
        }
    }

    override fun onClick(v: View) {
        // Any other view id returns early, with no callback and no dismissal.
        val targetType = when (v.id) {
            R.id.table_print_tv -> 0
            R.id.kitchen_print_tv -> 1
            R.id.label_print_tv -> 2
            else -> return
        }
        // The listener is notified before the popup closes.
        rePrintSelectListener.onPrintTypeSelected(targetType)
        dismiss()
    }

    /**
     * 打印类型
     */
    interface RePrintSelectListener {
        fun onPrintTypeSelected(type: Int)
    }
}
