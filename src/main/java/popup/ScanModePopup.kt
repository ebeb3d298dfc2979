package popup

import android.app.Activity
import android.view.View
import android.widget.PopupMenu
import cn.valririo.www.android_phone_pos.warehouseJob.R

/** The choice of what a scanned product does when collecting: 1 added at once, 0 shown first to be added by hand. */
class ScanModePopup(private val activity: Activity, private val listener: OnModeSelectListener) {

    interface OnModeSelectListener {
        fun onModeSelect(type: Int)
    }

    fun show(anchor: View) {
        val menu = PopupMenu(activity, anchor)
        menu.menu.add(0, 1, 0, R.string.collect_product_mode_auto_add)
        menu.menu.add(0, 0, 1, R.string.collect_product_mode_manual_add)
        menu.setOnMenuItemClickListener {
            listener.onModeSelect(it.itemId)
            true
        }
        menu.show()
    }
}
