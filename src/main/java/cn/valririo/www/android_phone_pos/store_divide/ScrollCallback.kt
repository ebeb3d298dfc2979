/*
 * On confirm, clicks the activity's clear button and, 500 ms later, scrolls the product list so
 * the current item sits at the top. Cancel and close do nothing.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

class ScrollCallback(val activity: SowPickingActivity) : BaseDialogFragment.DialogCallback {

    override fun onConfirm(data: Intent?) {
        activity.binding.clearIv.performClick()
        // Because of the delay, the current item's index is looked up in displayedItems as it
        // stands half a second after the clear.
        activity.binding.productRv.postDelayed({ scrollToCurrent(activity) }, 500)

    }

    override fun onCancel() {

    }

    override fun onClose() {

    }

    // Brings the current item to the top of the product list
    private fun scrollToCurrent(activity: SowPickingActivity) {
        val index = activity.displayedItems.indexOf(activity.currentItem)
        // If the current item is not in displayedItems, the list stays where it is.
        if (index == -1) return
        activity.binding.productRv.scrollToPosition(index)
        val layoutManager = activity.binding.productRv.layoutManager as LinearLayoutManager
        // scrollToPosition only brings the row into view; offset 0 aligns it with the list's top
        // edge.
        layoutManager.scrollToPositionWithOffset(index, 0)
    }
}
